package com.zendeno.frontend.settings.ide;

/**
 * The dialog or wizard that settings tables such as the JVM list are edited in.
 */
public interface SettingsContext
{
}
