package com.zendeno.frontend.wizard.steps.websphere;

import java.util.HashMap;
import java.util.Map;

/**
 * The choices made on the pages of one run of the integration wizard that the integration reads
 * later, by key.
 */
public class WizardProperties
{
    /**
     * Whether the profiled JVM waits for a connection from the GUI before it starts up.
     */
    public static final String WAIT_FOR_CONNECTION = "waitForConnection";

    private final Map<String, Boolean> values = new HashMap<String, Boolean>();

    public void putBoolean(String key, boolean value)
    {
        values.put(key, Boolean.valueOf(value));
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        Boolean value = values.get(key);
        return value != null ? value.booleanValue() : defaultValue;
    }
}
