/*
 * Adds two things to the call tree comparison options: whether allocations are cumulated and the
 * size unit of the view. It persists them after the attributes of CallTreeComparisonOptions and
 * ComparisonOptions. The measure stays at the ObjectMeasure.COUNT default from ComparisonOptions
 * unless it is changed.
 */
package com.zendeno.frontend.config.views.comparison;

import com.zendeno.frontend.options.SizeUnit;

import org.jdom.Element;

/**
 * The options of the allocation call tree comparison.
 */
public class AllocationTreeComparisonOptions extends CallTreeComparisonOptions
{
    private static final String CUMULATE_ALLOCATIONS_ATTR = "cumulateAllocations";
    private static final String SCALE_ATTR = "scale";

    private boolean cumulateAllocations = true;
    private SizeUnit scale = SizeUnit.AUTOMATIC;

    public boolean isCumulateAllocations()
    {
        return cumulateAllocations;
    }

    public void setCumulateAllocations(boolean cumulateAllocations)
    {
        this.cumulateAllocations = cumulateAllocations;
    }

    /**
     * Whether each node shows the allocations of its call stack cumulated with those below it.
     */
    public boolean isAllocatedMemory()
    {
        // Reads the same field as isCumulateAllocations, so the two always agree and
        // setCumulateAllocations changes both.
        return cumulateAllocations;
    }

    /**
     * Overrides getScale of ComparisonOptions, which returns null, so this view reports its size
     * unit as its scale.
     */
    public SizeUnit getScale()
    {
        return scale;
    }

    public void setScale(SizeUnit scale)
    {
        this.scale = scale;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeBoolean(e, CUMULATE_ALLOCATIONS_ATTR, cumulateAllocations);
        writeCoded(e, SCALE_ATTR, scale);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        cumulateAllocations = readBoolean(e, CUMULATE_ALLOCATIONS_ATTR, cumulateAllocations);
        scale = readCoded(e, SCALE_ATTR, scale);
    }
}
