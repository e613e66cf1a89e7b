package com.zendeno.frontend.ui.panel.base;

import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.JPanel;

/**
 * A panel that a view or frame shows as one of its states, and that knows its owner.
 */
public class OwnedPanel<F extends BaseWindow> extends JPanel
{
    private final Object owner;

    public OwnedPanel(Object owner)
    {
        this.owner = owner;
    }

    public Object getOwner()
    {
        return owner;
    }
}
