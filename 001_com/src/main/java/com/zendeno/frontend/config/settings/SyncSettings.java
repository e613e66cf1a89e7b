/*
 * Keeps one flag, on by default, for whether a successful config-file synchronization is reported,
 * and saves and restores it as the syncNotice attribute of an XML element.
 */
package com.zendeno.frontend.config.settings;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;

import org.jdom.Element;

/**
 * Whether a successful synchronization of the config file is reported.
 */
public class SyncSettings extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String ENABLED_ATTR = "syncNotice";

    private boolean enabled = true;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void writeToElement(Element e)
    {
        writeBoolean(e, ENABLED_ATTR, enabled);
    }

    public void readFromElement(Element e)
    {
        // The current value is the default, so a missing attribute keeps it.
        enabled = readBoolean(e, ENABLED_ATTR, enabled);
    }
}
