package com.zendeno.frontend.config;

import java.util.EventObject;

/**
 * Tells views that the settings stored under a key have changed.
 */
public class ConfigEvent extends EventObject
{
    private final String key;

    public ConfigEvent(Object source, String key)
    {
        super(source);
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
