package com.zendeno.frontend.config.chart;

import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.options.BackgroundStyle;

import org.jdom.Element;

/**
 * The options of a chart of thread states over time.
 */
public class ChartOptions extends ViewOptions implements XmlExternalizable
{
    private static final String BACKGROUND_STYLE_ATTR = "backgroundStyle";

    private BackgroundStyle backgroundStyle = BackgroundStyle.RASTER;

    public BackgroundStyle getBackgroundStyle()
    {
        return backgroundStyle;
    }

    public void writeToElement(Element e)
    {
        writeCoded(e, BACKGROUND_STYLE_ATTR, backgroundStyle);
    }

    public void readFromElement(Element e)
    {
        backgroundStyle = readCoded(e, BACKGROUND_STYLE_ATTR, backgroundStyle);
    }
}
