/*
 * Keeps the display options of the allocation hot spots view: three boolean toggles plus a
 * percentage base, a difference sorting and a size scale. All of them are written as attributes of
 * one XML element, and reading keeps any option whose attribute is missing. getSizeUnit returns
 * the same scale field, so it always agrees with getScale.
 */
package com.zendeno.frontend.config.views;

import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.config.data.DataModel;
import com.zendeno.frontend.options.PathMode;
import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.options.SortingMode;

import org.jdom.Element;

/**
 * The options of the allocation hot spots view; its sizes are shown in their scale.
 */
public class AllocationHotSpotOptions extends ViewOptions implements DataModel, XmlExternalizable
{
    private static final String SHOW_PERCENTAGE_BAR_ATTR = "showPercentageBar";
    private static final String SHOW_FULLY_QUALIFIED_NAMES_ATTR = "showFullyQualifiedNames";
    private static final String SHOW_SIGNATURE_ATTR = "showSignature";
    private static final String PERCENTAGE_CALCULATION_ATTR = "percentageCalculation";
    private static final String DIFFERENCE_SORTING_ATTR = "differenceSorting";
    private static final String SCALE_ATTR = "scale";

    /**
     * Defaults: percentage bar and fully qualified names shown, signatures hidden, percentages of
     * the parent, signed-value sorting and an automatic size unit.
     */
    private boolean showPercentageBar = true;
    private boolean showFullyQualifiedNames = true;
    private boolean showSignature = false;
    private PathMode percentageCalculation = PathMode.PARENT;
    private SortingMode differenceSorting = SortingMode.SIGNED_VALUE;
    private SizeUnit scale = SizeUnit.AUTOMATIC;

    public boolean isShowPercentageBar()
    {
        return showPercentageBar;
    }

    /**
     * Unlike the trigger setters, these setters fire no change event; they only store the value.
     */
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

    /**
     * Whether percentages are taken of the parent node or of the root.
     */
    public PathMode getPercentageCalculation()
    {
        return percentageCalculation;
    }

    public void setPercentageCalculation(PathMode percentageCalculation)
    {
        this.percentageCalculation = percentageCalculation;
    }

    public SortingMode getDifferenceSorting()
    {
        return differenceSorting;
    }

    public void setDifferenceSorting(SortingMode differenceSorting)
    {
        this.differenceSorting = differenceSorting;
    }

    public SizeUnit getScale()
    {
        return scale;
    }

    public void setScale(SizeUnit scale)
    {
        this.scale = scale;
    }

    /**
     * There is no separate field, so setScale changes the result of both getters.
     */
    public SizeUnit getSizeUnit()
    {
        return scale;
    }

    public void writeToElement(Element e)
    {
        writeBoolean(e, SHOW_PERCENTAGE_BAR_ATTR, showPercentageBar);
        writeBoolean(e, SHOW_FULLY_QUALIFIED_NAMES_ATTR, showFullyQualifiedNames);
        writeBoolean(e, SHOW_SIGNATURE_ATTR, showSignature);
        // writeCoded and readCoded come from the base class; the same pair must be used in both
        // directions for a value to round-trip.
        writeCoded(e, PERCENTAGE_CALCULATION_ATTR, percentageCalculation);
        writeCoded(e, DIFFERENCE_SORTING_ATTR, differenceSorting);
        writeCoded(e, SCALE_ATTR, scale);
    }

    public void readFromElement(Element e)
    {
        // Each field is its own default, so an element lacking an attribute leaves that option
        // unchanged; for example, a missing scale keeps AUTOMATIC on a new instance.
        showPercentageBar = readBoolean(e, SHOW_PERCENTAGE_BAR_ATTR, showPercentageBar);
        showFullyQualifiedNames = readBoolean(e, SHOW_FULLY_QUALIFIED_NAMES_ATTR, showFullyQualifiedNames);
        showSignature = readBoolean(e, SHOW_SIGNATURE_ATTR, showSignature);
        percentageCalculation = readCoded(e, PERCENTAGE_CALCULATION_ATTR, percentageCalculation);
        differenceSorting = readCoded(e, DIFFERENCE_SORTING_ATTR, differenceSorting);
        scale = readCoded(e, SCALE_ATTR, scale);
    }
}
