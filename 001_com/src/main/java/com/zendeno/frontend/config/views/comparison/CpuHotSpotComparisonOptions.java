package com.zendeno.frontend.config.views.comparison;

import com.zendeno.frontend.options.TimeBasis;
import com.zendeno.frontend.options.TimeUnit;

import org.jdom.Element;

/**
 * The options of the CPU hot spot comparison; its differences are those of the inherent time
 * unless the total time is chosen.
 */
public class CpuHotSpotComparisonOptions extends ComparisonHotSpotOptions
{
    private static final String TIME_SCALE_ATTR = "timeScale";

    private TimeUnit timeScale = TimeUnit.AUTOMATIC;

    public CpuHotSpotComparisonOptions()
    {
        setMeasure(TimeBasis.INHERENT);
    }

    public TimeUnit getScale()
    {
        return timeScale;
    }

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
