/*
 * Popup menu that is filled exactly once: a subclass puts its items into the shared
 * PopupMenuBuilder in populate, and initialize copies them into this menu. Until then, any direct
 * add or addSeparator throws.
 */
package com.zendeno.frontend.ui.panel;

import com.app.client.ui.ContextPopupMenu;
import com.ui.toolbar.PopupMenuBuilder;

import javax.swing.Action;
import javax.swing.JMenuItem;

public abstract class InitializableMenu extends ContextPopupMenu
{
    private PopupMenuBuilder builder = new PopupMenuBuilder();
    private boolean initialized;
    
    protected PopupMenuBuilder getBuilder()
    {
        return builder;
    }

    /**
     * Must run exactly once, after populate can work. A second call throws.
     */
    protected void initialize()
    {
        if (initialized)
            throw new RuntimeException("already initialized");

        populate(builder);

        // The flag is set before populatePopup, so any add or addSeparator calls it makes on this
        // menu pass the check.
        initialized = true;

        builder.populatePopup(this);
    }
    
    protected abstract void populate(PopupMenuBuilder menu);

    public JMenuItem add(Action action)
    {
        checkInitialized();
        return super.add(action);
    }

    public JMenuItem add(JMenuItem item)
    {
        checkInitialized();
        return super.add(item);
    }

    public void addSeparator()
    {
        checkInitialized();
        super.addSeparator();
    }
    
    private void checkInitialized()
    {
        if (!initialized)
            throw new RuntimeException("not yet initialized");
    }

}
