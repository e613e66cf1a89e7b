/*
 * Presents allocation hot spots as a non-navigable table with an up-arrow renderer and no summary
 * row. A caller hands setThreshold a root and a threshold. When the model is created,
 * onModelCreated sets the threshold as its total, marks each top-level node selected and records
 * the largest node size. Selected nodes become a HotspotsView or a HotspotsRequest, and refreshes
 * go through the controller's refreshHotspots. All three pass the negation of the view's
 * adding-filtered-to-callers flag.
 */
package com.zendeno.frontend.heapwalker.allocations;

import com.ui.toolkit.components.treetable.TreeTableCellRenderer;
import com.ui.toolkit.components.treetable.TreeTable;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.comm.requests.HotspotsRequest;
import com.zendeno.core.comm.requests.SnapshotRequest;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;
import com.zendeno.frontend.views.heap.results.HotspotsView;
import com.zendeno.frontend.heap.views.AllocationsView;
import com.zendeno.frontend.memory.allocation.AllocationTreeNode;
import com.zendeno.frontend.memory.allocation.UpArrowTree;
import com.zendeno.frontend.calltree.CallTreeModel;
import com.zendeno.frontend.calltree.CallTreeRenderer;
import com.zendeno.frontend.calltree.Icons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class ClassView extends AbstractAllocationView {
    private static final String HOTSPOTS_KEY = "zendeno.views.heapwalker.allocations.hotspots";

    private long threshold;
    
    public ClassView(AllocationsView view, HeapSession heapSession) {
        super(view, heapSession, "Heap walker - Allocation hot spots");
    }

    public String getViewKey() {
        return HOTSPOTS_KEY;
    }

    protected int getColumnValue(Icons node, int col) {
        // Hot spot rows run no per-column query, so every value the base class requests through
        // requestNodeValue comes back as 0.
        return 0;
    }

    public boolean isNavigable() {
        return false;
    }

    public boolean isTableMode() {
        return true;
    }

    protected boolean isHotspotTree() {
        return true;
    }

    public void setThreshold(CallTreeNode root, long threshold) {
        // The threshold is stored before the tree update, so it is already set when a new model
        // reaches onModelCreated. A non-null root is ignored unless the view is expandable, but
        // the threshold is kept either way.
        this.threshold = threshold;
        updateTreeWith(root);
    }

    public TreeTableCellRenderer createTooltipRenderer(TreeTable tooltipSource, TreeCellRenderer treeCellRenderer) {
        return new CallTreeRenderer(this, tooltipSource, treeCellRenderer);
    }

    public String getTitle() {
        return "Allocation Hot Spots";
    }

    protected boolean hasSummaryRow() {
        return false;
    }

    protected NodeComparator createComparator() {
        return new NodeComparator();
    }

    protected TreeCellRenderer createRenderer() {
        return new UpArrowTree(this);
    }

    protected void onModelCreated(CallTreeModel model) {
        model.setTotalTime(threshold);

        long maxSize = 0L;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            AllocationTreeNode childAt = (AllocationTreeNode) root.getChildAt(i);
            // Marking each top-level node selected lets selection changes keep it, because
            // valueChanged keeps only AllocationTreeNodes that are marked selected.
            childAt.setSelected(true);
            maxSize = Math.max(maxSize, childAt.getKey().getSize());
        }
        // The largest top-level size becomes the model's maximum: sizes 120, 4000 and 75 give
        // 4000, and a root with no children leaves it at 0.
        model.setMaxValue(maxSize);
    }

    public SelectionStepPanel createResultView() {
        AllocationsView view = getHeapWalkerView();
        return new HotspotsView(view.getSelectedFilter(), view.getSelectedNodes(), !view.isAddingFilteredToCallers(), getHeapWalkerModel());
    }

    public SnapshotRequest createSnapshotRequest() {
        final List keys = new ArrayList<>();

        AllocationsView view = getHeapWalkerView();
        final AllocationTreeNode[] selectedNodes = view.getSelectedNodes();
        for (AllocationTreeNode selectedNode : selectedNodes) {
            // The allocation tree sends node paths, but this request carries each node's key.
            keys.add(selectedNode.getNodeInfo().getKey());
        }

        return new HotspotsRequest(getSelectedSnapshotId(), keys, view.getSelectedFilter().getId(), !view.isAddingFilteredToCallers()); 
    }

    public void requestRefresh(boolean forceUpdate) {
        AllocationsView view = getHeapWalkerView();
        HeapSessionController model = view.getSession().getController();
        // forceUpdate is not passed on, so only the snapshot, the filter id and the flag drive
        // this refresh.
        model.refreshHotspots(model.getSelectedSnapshot(), view.getSelectedFilter().getId(), !view.isAddingFilteredToCallers());
    }
}
