package com.zendeno.frontend.heapwalker.allocations;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.comm.requests.SnapshotRequest;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.settings.AllocationSettings;
import com.zendeno.frontend.prefs.model.SettingsModel;
import com.zendeno.frontend.config.view.ViewSettings;
import com.zendeno.frontend.ui.panel.ExtraItem;
import com.zendeno.frontend.ui.panel.view.ViewActions;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;
import com.zendeno.frontend.heap.views.AllocationsView;
import com.zendeno.frontend.memory.allocation.AbstractAllocationTreeView;
import com.zendeno.frontend.memory.allocation.AllocationTreeNode;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.commands.FindNextAction;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * Base class for the heap walker's allocation views. It holds the owning AllocationsView and
 * reaches session state through it.
 */
public abstract class AbstractAllocationView extends AbstractAllocationTreeView {
    private AllocationsView view;
    /**
     * Gate for updateTreeWith. It starts true so the first non-null root is accepted.
     */
    private boolean expandable = true;
    private Action searchAction;

    public AbstractAllocationView(AllocationsView view, HeapSession session, String name) {
        super(session, AllocationsView.callRecordingValue(session));
        this.view = view;
        setViewName(name);
        // a heap snapshot holds the live objects, whose allocations the view shows
        setDescription("Current object set", LivenessType.ALLOCATED.toString());
        // The allocations view shows the tree at once, so its components are built here, once the
        // view that their menu names is known.
        ensureComponents();
    }

    /**
     * The base class builds the components in its constructor, before the owning view is set;
     * they are built once it is.
     */
    protected void ensureComponents() {
        if (view != null)
            super.ensureComponents();
    }

    /**
     * Passing true reopens the gate without having to send a null root.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public GroupMode getDefaultViewType() {
        return view.getSelectedFilter();
    }

    /**
     * Synchronized so that checking and resetting expandable cannot interleave between threads.
     */
    public synchronized void updateTreeWith(CallTreeNode root) {
        // a non-null root is only taken once; a null root allows the next one again
        if (root != null && !expandable)
            return;

        // Example: root A is applied and closes the gate, root B is then ignored, and a null root
        // reopens the gate.
        expandable = root == null;
        super.updateTreeWith(root);
    }

    public void valueChanged(TreeSelectionEvent e) {
        AllocationTreeNode[] selectedNodes = null;
        TreePath[] paths = getTreePanel().getTable().getTree().getSelectionPaths();
        List<AllocationTreeNode> result = new ArrayList<>();
        if (paths != null && paths.length > 0) {
            FrontendSession frontendSession = view.getSession().getController().getFrontendSession();
            for (TreePath path : paths) {
                Icons selectedNode = (Icons) path.getLastPathComponent();
                // A node is kept only if it is an AllocationTreeNode, is marked selected, and the
                // session knows its allocating method. All other nodes are dropped silently.
                if (selectedNode instanceof AllocationTreeNode && ((AllocationTreeNode) selectedNode).isSelected() && frontendSession.getMethod(selectedNode.getKey().getMethodId()) != null) {
                    result.add((AllocationTreeNode) selectedNode);
                }
            }
        }

        // When no node qualifies, the view receives null rather than an empty array.
        if (result.size() > 0) {
            selectedNodes = result.toArray(new AllocationTreeNode[result.size()]);
        }

        view.setSelectedNodes(selectedNodes);
    }

    public ViewSettings getViewSettings() {
        SessionConfig configuration = view.getSession().getController().getSessionWindow().getCurrentSession();
        // With no configuration this returns null, and so do getAllocationSettings and
        // getDataModel.
        if (configuration != null) {
            return configuration.getViewSettings();
        }
        return null;
    }

    protected ViewActions createViewActions() {
        return new AllocationTreeTable(this);
    }

    public abstract SelectionStepPanel createResultView();
    public abstract SnapshotRequest createSnapshotRequest();

    public abstract void requestRefresh(boolean forceUpdate);

    /**
     * Loading the tree asks the agent for the data of the current object set.
     */
    public void sendRequest(boolean forceRefresh, boolean useLevelLimit, boolean useIncomingTree) {
        requestRefresh(forceRefresh);
    }

    /**
     * The views answer the values of their nodes in getColumnValue.
     */
    protected int requestNodeValue(Icons node, int valueColumn) {
        return getColumnValue(node, valueColumn);
    }

    public boolean isDefaultExpanded() {
        return false;
    }

    /**
     * Finds text in the tree, or opens the search dialog of the session window.
     */
    public Action getSearchAction() {
        if (searchAction == null) {
            searchAction = new FindNextAction(view.getSessionWindow());
        }
        return searchAction;
    }

    public AllocationsView getHeapWalkerView() {
        return view;
    }

    protected HeapSessionController getHeapWalkerModel() {
        return getHeapWalkerView().getSession().getController();
    }

    protected void onDoubleClick() {
        view.reload();
    }

    protected String getSelectedName() {
        return view.getSession().getController().getSelectedSession().getName();
    }

    protected void onClose() {}

    protected int getSelectedSnapshotId() {
        // The snapshot id is the selected snapshot's getFirstCount value.
        return view.getSession().getController().getSelectedSnapshot().getFirstCount();
    }

    protected HeapWalkerViewState getDataModelSelection() {
        return view.getSession().getController().getViewState();
    }

    protected boolean showBytes() {
        return true;
    }

    protected void setExtraItems(List<ExtraItem> items) {
        // The owning view gets the items before the base class does.
        view.addExtraItems(items);
        super.setExtraItems(items);
    }

    protected synchronized boolean writeReportFile(PrintWriter out, File reportFile) {
        // The base report is written first, then the view's section. The method returns true
        // whatever the base call returns.
        super.writeReportFile(out, reportFile);
        view.exportSettings(out, reportFile);
        return true;
    }

    public AllocationSettings getAllocationSettings() {
        return getViewSettings();
    }

    public SettingsModel getDataModel() {
        return getViewSettings();
    }
}
