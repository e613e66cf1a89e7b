package com.zendeno.frontend.ui.setup;

/**
 * A running JVM search, as the search page sees it. stop() ends the search early; the JVMs
 * found so far are kept.
 */
public interface SearchListener
{
    void stop();
}
