package com.zendeno.frontend.hotspots;

import com.zendeno.frontend.calltree.AbstractTreeView;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.calltree.CallTreeModel;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FocusCallTreeModel extends CallTreeModel
{
    private TreeNode savedRoot;
    private Icons savedParent;
    private int savedIndex;
    private TreePath selectedPath;

    public FocusCallTreeModel(AbstractTreeView source)
    {
        super(source);
    }

    // Shows only the given node below a temporary root; the original root is kept for restoring
    public void focusOn(Icons node)
    {
        // A node focused before is put back first, so the whole tree is the root that is kept.
        if (savedRoot != null)
        {
            restoreRoot();
        }
        savedRoot = root;

        // The path is read before the node is moved under the dummy root, so it keeps the full
        // original path.
        selectedPath = new TreePath(node.getPath());

        // Recorded before add() below gives the node a new parent and takes it out of the children
        // of the old one, so restoreRoot can put it back in its place.
        savedParent = (Icons)node.getParent();
        savedIndex = savedParent == null ? 0 : savedParent.getIndex(node);

        Icons dummyRoot = new Icons(null, this);
        dummyRoot.add(node);
        setRoot(dummyRoot);
    }

    /**
     * The sorted copy of the view keeps the focus, so that the whole tree can be shown again.
     */
    public void copyFrom(CallTreeModel other)
    {
        super.copyFrom(other);
        FocusCallTreeModel focused = (FocusCallTreeModel)other;
        savedRoot = focused.savedRoot;
        savedParent = focused.savedParent;
        savedIndex = focused.savedIndex;
        selectedPath = focused.selectedPath;
    }

    public TreePath getSelectedPath()
    {
        return selectedPath;
    }

    /**
     * Clears the focus bookkeeping only; the tree itself is not rearranged.
     */
    public void reset()
    {
        savedRoot = null;
        selectedPath = null;
        savedParent = null;
    }

    public void restoreRoot()
    {
        // Does nothing when no node is focused.
        if (savedRoot != null)
        {
            Icons dummyRoot = (Icons)root;
            Icons node = (Icons)dummyRoot.getFirstChild();
            if (savedParent != null)
            {
                // Takes the node out of the temporary root and back to its place among the
                // children of its parent.
                savedParent.insert(node, savedIndex);
            }
            else
            {
                node.setParent(null);
            }
            setRoot(savedRoot);
            reset();
        }
    }
}
