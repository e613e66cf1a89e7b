/*
 * Receives each DataEvent, with its Bookmark and the component that fired it.
 */
package com.zendeno.frontend.ui.panel;

public interface ViewEventListener
{
    void handleEvent(DataEvent event);
}
