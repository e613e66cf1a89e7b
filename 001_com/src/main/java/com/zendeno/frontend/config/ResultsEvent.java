package com.zendeno.frontend.config;

import java.util.EventObject;

/**
 * Tells views that new results have arrived for the data they show.
 */
public class ResultsEvent extends EventObject
{
    public ResultsEvent(Object source)
    {
        super(source);
    }
}
