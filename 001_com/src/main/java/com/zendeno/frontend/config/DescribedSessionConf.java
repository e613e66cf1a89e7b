/*
 * Adds a free-text description and a system flag to the session settings, stored as extra tags in
 * the same XML element after the base class has handled its own tags.
 */
package com.zendeno.frontend.config;

import org.jdom.Element;

public class DescribedSessionConf extends SessionConfig
{
    private static final String DESCRIPTION_TAG = "description";
    private static final String SYSTEM_TAG = "system";

    private String description = "";
    /**
     * There is no setter, so only readFromElement changes this flag, and a new object keeps false.
     */
    private boolean system = false;

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isSystem()
    {
        return system;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeString(e, DESCRIPTION_TAG, description);
        writeBoolean(e, SYSTEM_TAG, system);
    }

    public void readFromElement(Element e)
    {
        // The base read runs first, and each read here passes the current value as its fallback.
        super.readFromElement(e);
        description = readString(e, DESCRIPTION_TAG, description);
        system = readBoolean(e, SYSTEM_TAG, system);
    }
}
