package com.zendeno.frontend.config;

/**
 * Tells views that the filter settings of the session have changed, so that they show their data
 * again.
 */
public class FilterConfig extends ConfigEvent
{
    public static final String FILTERS_KEY = "filters";

    public FilterConfig(Object source)
    {
        super(source, FILTERS_KEY);
    }
}
