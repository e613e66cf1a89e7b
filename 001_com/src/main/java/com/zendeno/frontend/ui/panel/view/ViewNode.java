package com.zendeno.frontend.ui.panel.view;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the tree of a tree view.
 */
public class ViewNode extends DefaultMutableTreeNode
{
    public ViewNode(Object userObject)
    {
        super(userObject);
    }

    /**
     * What the node stands for, without its values; the name of the node in XML exports.
     */
    public String getDescription()
    {
        return String.valueOf(getUserObject());
    }
}
