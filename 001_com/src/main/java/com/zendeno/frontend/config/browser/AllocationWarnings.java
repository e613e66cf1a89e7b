package com.zendeno.frontend.config.browser;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;

import org.jdom.Element;

/**
 * Whether an allocation comparison created from an all-objects statistics warns that it only
 * shows recorded objects.
 */
public class AllocationWarnings extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String ENABLED_ATTR = "allocationComparisonWarning";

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
        enabled = readBoolean(e, ENABLED_ATTR, enabled);
    }
}
