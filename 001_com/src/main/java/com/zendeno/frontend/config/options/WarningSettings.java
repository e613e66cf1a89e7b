/*
 * Holds one flag and persists it as a single attribute on the element it is given, which
 * BrowserSettings places under its warnings child.
 */
package com.zendeno.frontend.config.options;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;

import org.jdom.Element;

/**
 * Whether editing the settings of a running session warns that most changes apply at the next
 * start.
 */
public class WarningSettings extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String ACTIVE_SESSION_WARNING_ATTR = "activeSessionWarning";

    /**
     * True by default, so the warning shows until the user turns it off; reading keeps the current
     * value as the fallback.
     */
    private boolean showActiveSessionWarning = true;

    public boolean isShowActiveSessionWarning()
    {
        return showActiveSessionWarning;
    }

    public void setShowActiveSessionWarning(boolean showActiveSessionWarning)
    {
        this.showActiveSessionWarning = showActiveSessionWarning;
    }

    public void writeToElement(Element e)
    {
        writeBoolean(e, ACTIVE_SESSION_WARNING_ATTR, showActiveSessionWarning);
    }

    public void readFromElement(Element e)
    {
        showActiveSessionWarning = readBoolean(e, ACTIVE_SESSION_WARNING_ATTR, showActiveSessionWarning);
    }
}
