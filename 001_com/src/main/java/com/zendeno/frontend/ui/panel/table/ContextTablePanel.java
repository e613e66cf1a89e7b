package com.zendeno.frontend.ui.panel.table;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.ui.panel.InitializableMenu;

/**
 * The context menu of a table view. It holds the view's own entries, and subclasses add theirs.
 */
public abstract class ContextTablePanel extends InitializableMenu
{
    private final TableViewBase<?, ?> view;

    public ContextTablePanel(TableViewBase<?, ?> view)
    {
        this.view = view;
    }

    /**
     * Fills the menu; subclasses call it once their fields are set.
     */
    protected void initMenu()
    {
        initialize();
    }

    protected void populate(PopupMenuBuilder menu)
    {
        buildMenu(menu);
    }

    protected void buildMenu(PopupMenuBuilder menu)
    {
        view.addActionsTo(menu);
    }
}
