package com.zendeno.frontend.ui.panel.view;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.ui.panel.tree.TreeViewBase;

import javax.swing.JPopupMenu;

/**
 * The context menu of a tree view, built again from the entries that addMenuItems adds whenever
 * the view's state changes.
 */
public abstract class ViewActions
{
    private final TreeViewBase<?> view;
    private JPopupMenu popupMenu;

    protected ViewActions(TreeViewBase<?> view)
    {
        this.view = view;
    }

    public TreeViewBase<?> getView()
    {
        return view;
    }

    /**
     * Builds the menu again, so that it shows the current state of the view.
     */
    public void update()
    {
        PopupMenuBuilder builder = new PopupMenuBuilder();
        addMenuItems(builder);
        popupMenu = builder.createPopupMenu();
    }

    /**
     * Builds the menu; subclasses call it once their fields are set.
     */
    protected void init()
    {
        update();
    }

    public JPopupMenu getPopupMenu()
    {
        if (popupMenu == null)
            update();
        return popupMenu;
    }

    protected void addMenuItems(PopupMenuBuilder builder)
    {
        populate(builder);
        fillColumns(builder);
    }

    /**
     * Adds the entries for the actions of the view.
     */
    protected void populate(PopupMenuBuilder builder)
    {
    }

    /**
     * Adds the entries for the columns and nodes of the view.
     */
    protected void fillColumns(PopupMenuBuilder builder)
    {
    }
}
