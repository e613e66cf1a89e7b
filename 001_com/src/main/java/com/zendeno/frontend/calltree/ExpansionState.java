package com.zendeno.frontend.calltree;

import com.common.base.swing.TreeUtil;
import com.zendeno.core.heap.CallTreeNode;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Carries expanded, requested and selected paths of a call tree over to a new model. A node of
 * the new model stands for a node of the old one if it has the same method and line number below
 * the corresponding parent.
 */
public class ExpansionState implements TreeUtil.PathMapper {

    public TreePath computePath(TreePath path, TreeModel model) {
        Object node = model.getRoot();
        if (node == null) {
            return null;
        }
        TreePath newPath = new TreePath(node);
        for (int i = 1; i < path.getPathCount(); i++) {
            Object oldNode = path.getPathComponent(i);
            if (!(oldNode instanceof Icons)) {
                return null;
            }
            node = findChild(model, node, ((Icons)oldNode).getKey());
            if (node == null) {
                return null;
            }
            newPath = newPath.pathByAddingChild(node);
        }
        return newPath;
    }

    private Object findChild(TreeModel model, Object parent, CallTreeNode.CallTreeNodeKey key) {
        int count = model.getChildCount(parent);
        for (int i = 0; i < count; i++) {
            Object child = model.getChild(parent, i);
            if (child instanceof Icons && matches(((Icons)child).getKey(), key)) {
                return child;
            }
        }
        return null;
    }

    private boolean matches(CallTreeNode.CallTreeNodeKey first, CallTreeNode.CallTreeNodeKey second) {
        if (first == null || second == null) {
            return first == second;
        }
        if (first == CallTreeNode.REMAINING_KEY || second == CallTreeNode.REMAINING_KEY) {
            return first == second;
        }
        return first.getMethodId().equals(second.getMethodId()) && first.getLineNumber() == second.getLineNumber();
    }
}
