package com.zendeno.frontend.config.views.comparison;

import com.zendeno.frontend.options.TimeUnit;

import org.jdom.Element;

/**
 * The options of the CPU hot spot comparison.
 */
public class CpuHotSpotComparisonOptions extends ComparisonHotSpotOptions
{
    private static final String TIME_SCALE_ATTR = "timeScale";

    private TimeUnit timeScale = TimeUnit.AUTOMATIC;

    public TimeUnit getTimeScale()
    {
        return timeScale;
    }

    public void setTimeScale(TimeUnit timeScale)
    {
        this.timeScale = timeScale;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeCoded(e, TIME_SCALE_ATTR, timeScale);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        timeScale = readCoded(e, TIME_SCALE_ATTR, timeScale);
    }
}
