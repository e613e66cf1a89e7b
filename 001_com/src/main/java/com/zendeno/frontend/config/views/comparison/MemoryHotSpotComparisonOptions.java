/*
 * Gives the allocation hot spot comparison a size unit, AUTOMATIC by default. It is stored under
 * sizeScale after the inherited measure and signature attributes.
 */
package com.zendeno.frontend.config.views.comparison;

import com.zendeno.frontend.options.SizeUnit;

import org.jdom.Element;

/**
 * The options of the allocation hot spot comparison.
 */
public class MemoryHotSpotComparisonOptions extends ComparisonHotSpotOptions
{
    private static final String SIZE_SCALE_ATTR = "sizeScale";

    private SizeUnit sizeScale = SizeUnit.AUTOMATIC;

    public SizeUnit getSizeScale()
    {
        return sizeScale;
    }

    /**
     * Returns the same field as getSizeScale, so callers of the ComparisonOptions getScale always
     * see this unit.
     */
    public SizeUnit getScale()
    {
        return sizeScale;
    }

    public void setSizeScale(SizeUnit sizeScale)
    {
        this.sizeScale = sizeScale;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeCoded(e, SIZE_SCALE_ATTR, sizeScale);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        sizeScale = readCoded(e, SIZE_SCALE_ATTR, sizeScale);
    }
}
