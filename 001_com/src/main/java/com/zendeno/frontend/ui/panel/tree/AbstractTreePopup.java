package com.zendeno.frontend.ui.panel.tree;

/**
 * The context menu of a tree view or of one side of a comparison of two trees.
 */
public abstract class AbstractTreePopup extends ColumnSet
{
    public AbstractTreePopup(TreeViewBase<?> view)
    {
        super(view);
    }

    /**
     * The menu of the older or the newer of two compared trees; both have the same entries.
     */
    protected AbstractTreePopup(TreeViewBase<?> view, boolean older)
    {
        super(view);
    }
}
