/*
 * Base options of the CPU and allocation hot spot comparisons. It adds one switch, whether
 * signatures are always shown, stored as a boolean attribute after the measure that
 * ComparisonOptions persists.
 */
package com.zendeno.frontend.config.views.comparison;

import com.zendeno.frontend.config.views.ComparisonOptions;

import org.jdom.Element;

/**
 * The options shared by the CPU and the allocation hot spot comparisons.
 */
public abstract class ComparisonHotSpotOptions extends ComparisonOptions
{
    private static final String ALWAYS_SHOW_SIGNATURE_ATTR = "alwaysShowSignature";

    /**
     * Off by default. CpuHotSpotComparisonOptions and MemoryHotSpotComparisonOptions inherit it
     * and write it before their own scale attribute.
     */
    private boolean alwaysShowSignature = false;

    public boolean isAlwaysShowSignature()
    {
        return alwaysShowSignature;
    }

    public void setAlwaysShowSignature(boolean alwaysShowSignature)
    {
        this.alwaysShowSignature = alwaysShowSignature;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeBoolean(e, ALWAYS_SHOW_SIGNATURE_ATTR, alwaysShowSignature);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        alwaysShowSignature = readBoolean(e, ALWAYS_SHOW_SIGNATURE_ATTR, alwaysShowSignature);
    }
}
