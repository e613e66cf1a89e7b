package com.zendeno.frontend.config.chart;

import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.options.BackgroundStyle;
import com.zendeno.frontend.options.HighlightScope;
import com.zendeno.frontend.options.TickMarks;

import org.jdom.Element;

/**
 * The options of a chart of thread states over time: its background, tick marks and highlight.
 */
public class ChartOptions extends ViewOptions implements XmlExternalizable
{
    private static final String BACKGROUND_STYLE_ATTR = "backgroundStyle";
    private static final String TICK_MARKS_ATTR = "tickMarks";
    private static final String HIGHLIGHT_SCOPE_ATTR = "highlightScope";

    private BackgroundStyle backgroundStyle = BackgroundStyle.RASTER;
    private TickMarks tickMarks = TickMarks.MAJOR;
    private HighlightScope highlightScope = HighlightScope.TIME_SCALE;

    public BackgroundStyle getBackgroundStyle()
    {
        return backgroundStyle;
    }

    /**
     * Where vertical lines are drawn at the ticks of the time scale.
     */
    public TickMarks getTickMarks()
    {
        return tickMarks;
    }

    /**
     * Where the time under the mouse is highlighted.
     */
    public HighlightScope getHighlightScope()
    {
        return highlightScope;
    }

    public void writeToElement(Element e)
    {
        writeCoded(e, BACKGROUND_STYLE_ATTR, backgroundStyle);
        writeCoded(e, TICK_MARKS_ATTR, tickMarks);
        writeCoded(e, HIGHLIGHT_SCOPE_ATTR, highlightScope);
    }

    public void readFromElement(Element e)
    {
        backgroundStyle = readCoded(e, BACKGROUND_STYLE_ATTR, backgroundStyle);
        tickMarks = readCoded(e, TICK_MARKS_ATTR, tickMarks);
        highlightScope = readCoded(e, HIGHLIGHT_SCOPE_ATTR, highlightScope);
    }
}
