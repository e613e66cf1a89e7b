/*
 * Placeholder child labelled "Expecting data" that lets a reference node show as expandable before
 * its children are loaded.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExpectingDataNode extends DefaultMutableTreeNode
{
    public ExpectingDataNode()
    {
        super("Expecting data");
    }
}
