/*
 * Holds the display choices of the CPU call tree and round-trips them through attributes of an XML
 * element: which times a node shows, the time unit, and compression with its threshold. Each read
 * passes the field's current value as the fallback. A new object therefore falls back to the
 * declared defaults, and a reused one keeps its earlier state. getConfigKey supplies the key that
 * TreeSettingsSource asks for.
 */
package com.zendeno.frontend.config.views;

import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.options.TimeUnit;

import org.jdom.Element;

/**
 * The options of the CPU call tree: which times a node shows, and whether nodes below a share of
 * the root are hidden.
 */
public class TreeSettings extends ViewOptions implements TreeSettingsSource, XmlExternalizable
{
    /**
     * The key that getConfigKey reports through TreeSettingsSource.
     */
    public static final String CONFIG_KEY = "callTree";

    /**
     * Attribute names in the stored element; renaming one breaks the match with elements written
     * under the old name.
     */
    private static final String SHOW_TOTAL_ATTR = "showTotal";
    private static final String SHOW_VALUES_ATTR = "showValues";
    private static final String SHOW_AVERAGE_ATTR = "showAverage";
    private static final String SHOW_INHERENT_ATTR = "showInherent";
    private static final String TIME_UNIT_ATTR = "timeUnit";
    private static final String COMPRESSED_ATTR = "compressed";
    private static final String MINIMUM_PERCENT_ATTR = "minimumPercent";

    /**
     * By default total time and invocation counts show, and average and inherent time stay off
     * until chosen.
     */
    private boolean showTotal = true;
    private boolean showValues = true;
    private boolean showAverage = false;
    private boolean showInherent = false;
    private TimeUnit timeUnit = TimeUnit.AUTOMATIC;
    private boolean compressed = false;
    /**
     * Default threshold of 0.5, which under the getter's note means half of one percent of the
     * root.
     */
    private float minimumPercent = 0.5f;

    public String getConfigKey()
    {
        return CONFIG_KEY;
    }

    public boolean isShowTotal()
    {
        return showTotal;
    }

    public void setShowTotal(boolean showTotal)
    {
        this.showTotal = showTotal;
    }

    /**
     * Whether nodes show their invocation counts.
     */
    public boolean isShowValues()
    {
        return showValues;
    }

    public void setShowValues(boolean showValues)
    {
        this.showValues = showValues;
    }

    public boolean isShowAverage()
    {
        return showAverage;
    }

    public void setShowAverage(boolean showAverage)
    {
        this.showAverage = showAverage;
    }

    public boolean isShowInherent()
    {
        return showInherent;
    }

    public void setShowInherent(boolean showInherent)
    {
        this.showInherent = showInherent;
    }

    public TimeUnit getTimeUnit()
    {
        return timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit)
    {
        this.timeUnit = timeUnit;
    }

    public boolean isCompressed()
    {
        return compressed;
    }

    public void setCompressed(boolean compressed)
    {
        this.compressed = compressed;
    }

    /**
     * In a compressed tree, nodes below this percentage of the root are hidden.
     */
    public float getMinimumPercent()
    {
        return minimumPercent;
    }

    public void setMinimumPercent(float minimumPercent)
    {
        this.minimumPercent = minimumPercent;
    }

    public void writeToElement(Element e)
    {
        writeBoolean(e, SHOW_TOTAL_ATTR, showTotal);
        writeBoolean(e, SHOW_VALUES_ATTR, showValues);
        writeBoolean(e, SHOW_AVERAGE_ATTR, showAverage);
        writeBoolean(e, SHOW_INHERENT_ATTR, showInherent);
        writeCoded(e, TIME_UNIT_ATTR, timeUnit);
        writeBoolean(e, COMPRESSED_ATTR, compressed);
        // The float has no coded or boolean writer, so it is stored as its decimal text; 0.5f, for
        // example, becomes "0.5".
        writeString(e, MINIMUM_PERCENT_ATTR, String.valueOf(minimumPercent));
    }

    public void readFromElement(Element e)
    {
        showTotal = readBoolean(e, SHOW_TOTAL_ATTR, showTotal);
        showValues = readBoolean(e, SHOW_VALUES_ATTR, showValues);
        showAverage = readBoolean(e, SHOW_AVERAGE_ATTR, showAverage);
        showInherent = readBoolean(e, SHOW_INHERENT_ATTR, showInherent);
        // readCoded keeps the current unit when the code is missing or matches no TimeUnit value.
        timeUnit = readCoded(e, TIME_UNIT_ATTR, timeUnit);
        compressed = readBoolean(e, COMPRESSED_ATTR, compressed);
        try {
            // The current value, as text, is the fallback handed to readString. Stored text such
            // as "abc" makes parseFloat throw NumberFormatException, which is caught below, so
            // minimumPercent keeps its value.
            minimumPercent = Float.parseFloat(readString(e, MINIMUM_PERCENT_ATTR, String.valueOf(minimumPercent)));
        } catch (NumberFormatException ex) {
            // The default stays.
        }
    }
}
