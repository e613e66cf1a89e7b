/*
 * Carries a Bookmark from the component that fired the event to each ViewEventListener.
 */
package com.zendeno.frontend.ui.panel;

import com.zendeno.core.heap.Bookmark;

import java.util.EventObject;

import javax.swing.JComponent;

public class DataEvent extends EventObject
{
    private Bookmark value;

    public DataEvent(JComponent owner, Bookmark value)
    {
        super(owner);
        this.value = value;
    }

    public Bookmark getValue()
    {
        return value;
    }
}
