package com.zendeno.frontend.ui.panel.tree;

import com.zendeno.frontend.ui.panel.view.ViewActions;

/**
 * The context menu of a tree view that shows its nodes in columns.
 */
public abstract class ColumnSet extends ViewActions
{
    protected ColumnSet(TreeViewBase<?> view)
    {
        super(view);
    }
}
