package com.zendeno.frontend.ui.panel.tree;

import com.zendeno.frontend.ui.panel.view.ViewNode;

/**
 * A node of a profiling tree, such as a call tree.
 */
public class ProfileTreeNode extends ViewNode
{
    public ProfileTreeNode(Object userObject)
    {
        super(userObject);
    }
}
