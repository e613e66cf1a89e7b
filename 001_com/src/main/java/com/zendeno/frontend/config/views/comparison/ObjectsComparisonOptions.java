package com.zendeno.frontend.config.views.comparison;

import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.options.SizeUnit;

import org.jdom.Element;

/**
 * The options of the objects comparison.
 */
public class ObjectsComparisonOptions extends ComparisonOptions
{
    private static final String SIZE_UNIT_ATTR = "sizeUnit";

    private SizeUnit sizeUnit = SizeUnit.AUTOMATIC;

    public SizeUnit getSizeUnit()
    {
        return sizeUnit;
    }

    public void setSizeUnit(SizeUnit sizeUnit)
    {
        this.sizeUnit = sizeUnit;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeCoded(e, SIZE_UNIT_ATTR, sizeUnit);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        sizeUnit = readCoded(e, SIZE_UNIT_ATTR, sizeUnit);
    }
}
