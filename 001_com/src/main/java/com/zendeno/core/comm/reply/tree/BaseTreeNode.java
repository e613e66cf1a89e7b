/*
 * Base Swing tree node that stores its name as the user object. Subclasses supply getName, and the
 * heap kind defaults to NONE.
 */
package com.zendeno.core.comm.reply.tree;

import com.zendeno.core.heap.HeapKind;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class BaseTreeNode extends DefaultMutableTreeNode {
    public BaseTreeNode(Object userObject) {
        super (userObject);
    }

    public abstract String getName();

    public HeapKind getClassInfo() {
        return HeapKind.NONE;
    }
}
