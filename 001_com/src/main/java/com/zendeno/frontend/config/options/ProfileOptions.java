package com.zendeno.frontend.config.options;

import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.options.SizeUnit;

import org.jdom.Element;

/**
 * The options of a class or package statistics table: whether it measures instance counts or
 * sizes, and the unit of the sizes.
 */
public class ProfileOptions extends ComparisonOptions
{
    private static final String UNIT_ATTR = "unit";

    private SizeUnit unit = SizeUnit.AUTOMATIC;

    public SizeUnit getUnit()
    {
        return unit;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeCoded(e, UNIT_ATTR, unit);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        unit = readCoded(e, UNIT_ATTR, unit);
    }
}
