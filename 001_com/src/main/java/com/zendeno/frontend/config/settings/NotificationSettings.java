/*
 * Holds one flag for whether the allocation-recording notice is shown. The flag is saved and
 * restored as a boolean attribute of an XML element through the writeBoolean and readBoolean
 * helpers inherited from AbstractXmlConfig.
 */
package com.zendeno.frontend.config.settings;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;

import org.jdom.Element;

/**
 * Whether the notice that allocation recording influences other views is shown.
 */
public class NotificationSettings extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String ALLOCATION_WARNING_ATTR = "allocationWarning";

    private boolean allocationWarningEnabled = true;

    public boolean isAllocationWarningEnabled()
    {
        return allocationWarningEnabled;
    }

    public void setAllocationWarningEnabled(boolean allocationWarningEnabled)
    {
        this.allocationWarningEnabled = allocationWarningEnabled;
    }

    public void writeToElement(Element e)
    {
        writeBoolean(e, ALLOCATION_WARNING_ATTR, allocationWarningEnabled);
    }

    public void readFromElement(Element e)
    {
        // The current value is passed as the default, so an element without the attribute leaves
        // the flag unchanged, which is true on a new instance.
        allocationWarningEnabled = readBoolean(e, ALLOCATION_WARNING_ATTR, allocationWarningEnabled);
    }
}
