/*
 * Displays the heap walker's allocation tree, plain or cumulated, switched by one flag. Node
 * values come from per-path count queries to the frontend session. Refreshes go through the
 * session controller's refreshCumulated. The nodes selected in the owning allocations view become
 * either a result view or a snapshot request, and both carry the same cumulated flag.
 */
package com.zendeno.frontend.heapwalker.allocations;

import com.zendeno.core.comm.requests.CumulatedSnapshotRequest;
import com.zendeno.core.comm.requests.PathQuery;
import com.zendeno.core.comm.requests.SnapshotRequest;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;
import com.zendeno.frontend.view.AllocationView;
import com.zendeno.frontend.heap.views.AllocationsView;
import com.zendeno.frontend.memory.allocation.AllocationTreeNode;
import com.zendeno.frontend.calltree.Icons;

import java.util.ArrayList;
import java.util.List;

public class AllocationTable extends AbstractAllocationView {
    private static final String TREE_KEY = "zendeno.views.heapwalker.allocations.tree";
    private boolean cumulated;

    public AllocationTable(AllocationsView view, HeapSession heapSession, boolean cumulated) {
        super(view, heapSession, "Heap walker - Allocations");
        // This is assigned only after the base constructor has built the components, so any code
        // run from there still sees false.
        this.cumulated = cumulated;
    }

    public String toString() {
        return cumulated ? "Cumulated allocation tree " : "Allocation tree ";
    }

    public String getViewKey() {
        return TREE_KEY;
    }

    protected boolean isHotspotTree() {
        return false;
    }

    protected int getColumnValue(Icons node, int col) {
        // The query pairs the node's path entries, built against the currently selected path, with
        // the column index, and the count it returns becomes the cell value.
        PathQuery args = new PathQuery(buildPathEntries(node, getSelectedPath()), col);
        return getFrontendSession().getQueries().count(args);
    }

    public SelectionStepPanel createResultView() {
        AllocationsView view = getHeapWalkerView();
        return new AllocationView(view.getSelectedFilter(), view.getSelectedNodes(), cumulated, getHeapWalkerModel());
    }

    public SnapshotRequest createSnapshotRequest() {
        List nodes = new ArrayList<>();
        AllocationsView view = getHeapWalkerView();
        AllocationTreeNode[] selectedNodes = view.getSelectedNodes();
        for (AllocationTreeNode selectedNode : selectedNodes) {
            // Each selected node adds its own entry list, built with no selected path.
            nodes.add(buildPathEntries(selectedNode, null));
        }
        return new CumulatedSnapshotRequest(getSelectedSnapshotId(), nodes, view.getSelectedFilter().getId(), cumulated);
    }

    protected void beforeFetch() {
        requestRefresh(true);
    }

    public void requestRefresh(boolean forceUpdate) {
        AllocationsView view = getHeapWalkerView();
        HeapSessionController model = view.getSession().getController();
        model.refreshCumulated(model.getSelectedSnapshot(), view.getSelectedFilter().getId(), forceUpdate, buildSelectedTree(), getSelectedNodeKeys());
    }

    public boolean supportsSelection() {
        // Only the cumulated tree lets nodes be selected.
        return cumulated;
    }

    public void setCumulated(boolean cumulated) {
        this.cumulated = cumulated;
        // After the switch, every node is collapsed, and the result views and snapshot requests
        // built later carry the new flag.
        collapseAll();
    }
}
