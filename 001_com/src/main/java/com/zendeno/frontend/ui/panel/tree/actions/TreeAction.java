package com.zendeno.frontend.ui.panel.tree.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.ui.panel.tree.TreeViewBase;

/**
 * An action on the tree of a tree view.
 */
public abstract class TreeAction extends ButtonAction
{
    private final TreeViewBase<?> view;

    protected TreeAction(TreeViewBase<?> view)
    {
        this.view = view;
    }

    public TreeViewBase<?> getView()
    {
        return view;
    }
}
