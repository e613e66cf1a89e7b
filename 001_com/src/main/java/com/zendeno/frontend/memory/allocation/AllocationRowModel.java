/*
 * Renders allocation tree cells and takes each node's text and numeric value from the owning view.
 * getDescription and getValue pass the node key to the view's describeNode and computeValue.
 */
package com.zendeno.frontend.memory.allocation;

import com.zendeno.core.heap.CallTreeNode.CallTreeNodeKey;
import com.zendeno.frontend.calltree.CallTreeRenderer;
import com.ui.toolkit.components.treetable.TreeTable;

import javax.swing.tree.TreeCellRenderer;

public class AllocationRowModel extends CallTreeRenderer {

    /**
     * Kept as AbstractAllocationTreeView so both lookups below can use the owner's methods.
     */
    private AbstractAllocationTreeView tracker;


    // ////////////////////////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    // ////////////////////////////////////////////////////////////////////////////////////

    public AllocationRowModel( AbstractAllocationTreeView treeView, TreeTable dataModel, TreeCellRenderer cellRenderer ) {
        super( treeView, dataModel, cellRenderer );
        this.tracker = treeView;
    }


    // ////////////////////////////////////////////////////////////////////////////////////
    //
    // Protected methods
    //
    // ////////////////////////////////////////////////////////////////////////////////////

    protected String getDescription( CallTreeNodeKey key ) {
        return tracker.describeNode( key );
    }

    protected long getValue( CallTreeNodeKey key ) {
        return tracker.computeValue( key );
    }
}
