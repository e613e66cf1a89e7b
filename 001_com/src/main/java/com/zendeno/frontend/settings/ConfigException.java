package com.zendeno.frontend.settings;

/**
 * A session or JVM configuration that cannot be used, with a message for the user.
 */
public class ConfigException extends Exception
{
    public ConfigException(String message)
    {
        super(message);
    }
}
