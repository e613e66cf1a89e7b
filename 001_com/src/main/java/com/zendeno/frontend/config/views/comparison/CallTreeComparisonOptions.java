/*
 * Adds to ComparisonOptions the four display switches that both call tree comparisons share: the
 * percentage bar, fully qualified names, signatures and onlyCommonCallStacks. They are stored as
 * boolean attributes. AllocationTreeComparisonOptions and CpuCallTreeComparisonOptions chain to
 * these methods through super. Each therefore writes and reads the measure first, then these four
 * switches, then its own attributes.
 */
package com.zendeno.frontend.config.views.comparison;

import com.zendeno.frontend.config.views.ComparisonOptions;

import org.jdom.Element;

/**
 * The options shared by the CPU and the allocation call tree comparisons.
 */
public abstract class CallTreeComparisonOptions extends ComparisonOptions
{
    private static final String SHOW_PERCENTAGE_BAR_ATTR = "showPercentageBar";
    private static final String SHOW_FULLY_QUALIFIED_NAMES_ATTR = "showFullyQualifiedNames";
    private static final String SHOW_SIGNATURE_ATTR = "showSignature";
    private static final String ONLY_COMMON_CALL_STACKS_ATTR = "onlyCommonCallStacks";

    /**
     * Defaults: the percentage bar and fully qualified names are on, and signatures and
     * onlyCommonCallStacks are off.
     */
    private boolean showPercentageBar = true;
    private boolean showFullyQualifiedNames = true;
    private boolean showSignature = false;
    private boolean onlyCommonCallStacks = false;

    public boolean isShowPercentageBar()
    {
        return showPercentageBar;
    }

    public void setShowPercentageBar(boolean showPercentageBar)
    {
        this.showPercentageBar = showPercentageBar;
    }

    public boolean isShowFullyQualifiedNames()
    {
        return showFullyQualifiedNames;
    }

    public void setShowFullyQualifiedNames(boolean showFullyQualifiedNames)
    {
        this.showFullyQualifiedNames = showFullyQualifiedNames;
    }

    public boolean isShowSignature()
    {
        return showSignature;
    }

    public void setShowSignature(boolean showSignature)
    {
        this.showSignature = showSignature;
    }

    public boolean isOnlyCommonCallStacks()
    {
        return onlyCommonCallStacks;
    }

    public void setOnlyCommonCallStacks(boolean onlyCommonCallStacks)
    {
        this.onlyCommonCallStacks = onlyCommonCallStacks;
    }

    public void writeToElement(Element e)
    {
        // The measure attribute goes into the element before the four switches. A subclass that
        // overrides this method must call super as well, or the measure and these switches are
        // missing from the stored element.
        super.writeToElement(e);
        writeBoolean(e, SHOW_PERCENTAGE_BAR_ATTR, showPercentageBar);
        writeBoolean(e, SHOW_FULLY_QUALIFIED_NAMES_ATTR, showFullyQualifiedNames);
        writeBoolean(e, SHOW_SIGNATURE_ATTR, showSignature);
        writeBoolean(e, ONLY_COMMON_CALL_STACKS_ATTR, onlyCommonCallStacks);
    }

    public void readFromElement(Element e)
    {
        // Each readBoolean gets the field's current value as its fallback, which on a new object
        // is the default declared above.
        super.readFromElement(e);
        showPercentageBar = readBoolean(e, SHOW_PERCENTAGE_BAR_ATTR, showPercentageBar);
        showFullyQualifiedNames = readBoolean(e, SHOW_FULLY_QUALIFIED_NAMES_ATTR, showFullyQualifiedNames);
        showSignature = readBoolean(e, SHOW_SIGNATURE_ATTR, showSignature);
        onlyCommonCallStacks = readBoolean(e, ONLY_COMMON_CALL_STACKS_ATTR, onlyCommonCallStacks);
    }
}
