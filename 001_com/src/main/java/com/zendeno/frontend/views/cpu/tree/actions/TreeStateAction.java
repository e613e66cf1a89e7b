package com.zendeno.frontend.views.cpu.tree.actions;

import com.zendeno.frontend.calltree.AbstractTreeView;
import com.zendeno.frontend.ui.panel.tree.actions.TreeAction;

import java.awt.event.ActionEvent;

import javax.swing.JTree;

/**
 * Expands all nodes of the current tree of a call tree view. It is only enabled for a filtered
 * tree, which holds all its nodes.
 */
public class TreeStateAction extends TreeAction
{
    private JTree tree;

    public TreeStateAction(AbstractTreeView view)
    {
        super(view);
        putValue(NAME, "Expand All");
        putValue(TOOLBAR_TEXT_KEY, new String[] {"Expand", "All"});
        putValue(SHORT_DESCRIPTION, "Expand all nodes of the filtered tree");
        setEnabled(false);
    }

    public void setTree(JTree tree)
    {
        this.tree = tree;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (tree == null)
        {
            return;
        }
        AbstractTreeView view = (AbstractTreeView)getView();
        view.getTreePanel().setEventsDisabled(true);
        for (int row = 0; row < tree.getRowCount(); row++)
        {
            tree.expandRow(row);
        }
        view.getTreePanel().setEventsDisabled(false);
    }
}
