/*
 * Holds the installation's name, licence key and serial number, persists them as attributes of one
 * "global" child of the config root, and keeps a list of licence listeners. Reading passes the
 * current values as fallbacks, so applyDefaults followed by readFromElement gives empty strings
 * for anything absent. The licence type is worked out from the key on each call, not stored.
 */
package com.zendeno.frontend.config;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;
import com.shared.util.license.LicenseListener;
import com.shared.util.license.LicenseType;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The licence data of the installation, stored in the global element below the config root. The
 * open windows are registered here as licence listeners.
 */
public class GlobalSettings extends AbstractXmlConfig implements XmlExternalizable
{
    private static final String GLOBAL_TAG = "global";
    private static final String NAME_ATTR = "name";
    private static final String LICENSE_KEY_ATTR = "licenseKey";
    private static final String SERIAL_NUMBER_ATTR = "serialNumber";

    private String name = "";
    private String licenseKey = "";
    private String serialNumber = "";
    private List<LicenseListener> listeners = new ArrayList<LicenseListener>();

    public String getName()
    {
        return name;
    }

    public String getLicenseKey()
    {
        return licenseKey;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * LICENSED only for a key that KeyCodeParser accepts.
     */
    public LicenseType getLicenseType()
    {
        // Only a parse result of -3 maps to UNLICENSED; every other value, including other
        // negative numbers, yields LICENSED.
        return KeyCodeParser.parseKeyCode(licenseKey) == -3 ? LicenseType.UNLICENSED : LicenseType.LICENSED;
    }

    public void registerWindow(LicenseListener listener)
    {
        // The contains check, which goes by equals, keeps each listener in the list at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterWindow(LicenseListener listener)
    {
        listeners.remove(listener);
    }

    public void applyDefaults()
    {
        // Listeners are left registered; only the three stored values are reset.
        name = "";
        licenseKey = "";
        serialNumber = "";
    }

    public void writeToElement(Element rootElement)
    {
        Element e = new Element(GLOBAL_TAG);
        writeString(e, NAME_ATTR, name);
        writeString(e, LICENSE_KEY_ATTR, licenseKey);
        writeString(e, SERIAL_NUMBER_ATTR, serialNumber);
        // Each call appends a new "global" element and removes no earlier one.
        rootElement.addContent(e);
    }

    public void readFromElement(Element rootElement)
    {
        Element e = rootElement.getChild(GLOBAL_TAG);
        // Without a "global" element, all three values stay as they were.
        if (e == null) {
            return;
        }
        name = readString(e, NAME_ATTR, name);
        licenseKey = readString(e, LICENSE_KEY_ATTR, licenseKey);
        serialNumber = readString(e, SERIAL_NUMBER_ATTR, serialNumber);
    }
}
