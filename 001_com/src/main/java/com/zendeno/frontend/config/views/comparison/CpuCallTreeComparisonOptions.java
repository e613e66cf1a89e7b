package com.zendeno.frontend.config.views.comparison;

import com.zendeno.frontend.options.TimeBasis;
import com.zendeno.frontend.options.TimeUnit;

import org.jdom.Element;

/**
 * The options of the CPU call tree comparison; its differences are those of the total time unless
 * the inherent time is chosen.
 */
public class CpuCallTreeComparisonOptions extends CallTreeComparisonOptions
{
    private static final String SCALE_ATTR = "scale";

    private TimeUnit scale = TimeUnit.AUTOMATIC;

    public CpuCallTreeComparisonOptions()
    {
        setMeasure(TimeBasis.CUMULATED);
    }

    public TimeUnit getScale()
    {
        return scale;
    }

    public void setScale(TimeUnit scale)
    {
        this.scale = scale;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeCoded(e, SCALE_ATTR, scale);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        scale = readCoded(e, SCALE_ATTR, scale);
    }
}
