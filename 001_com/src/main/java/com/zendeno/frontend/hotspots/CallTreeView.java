/*
 * Live call tree view of the CPU section: it asks the snapshot controller for call tree data with
 * an InvocationRequest and shows a ThreadNode answer only if its request id matches the latest one
 * sent. Data is requested on refresh while recording runs unpaused, before a fetch, and after
 * saved state is restored; answers are ignored while a snapshot loads. Each tree panel uses a
 * FocusCallTreeModel, and when a new model is set, the focused path of the active model is
 * recomputed in it. Column values are fetched by NodeRequests built from a node's path and the
 * focused node's parent path.
 */
package com.zendeno.frontend.hotspots;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.Frame;
import com.zendeno.core.comm.messages.ThreadNode;
import com.zendeno.core.comm.views.InvocationRequest;
import com.zendeno.core.comm.views.NodeRequest;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.config.views.TreeSettings;
import com.zendeno.frontend.config.views.TreeSettingsSource;
import com.zendeno.frontend.options.panels.SessionSettingsPanel;
import com.zendeno.frontend.options.panels.TreeSettingsPanel;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.ui.panel.threads.SelectionState;
import com.zendeno.frontend.ui.panel.tree.ColumnSet;
import com.zendeno.frontend.ui.panel.tree.MethodNode;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.calltree.CallTreeModel;
import com.zendeno.frontend.calltree.ThreadSelectionPanel;
import com.zendeno.frontend.calltree.TreeContainer;
import com.zendeno.frontend.calltree.TreePanel;
import com.zendeno.frontend.views.cpu.tree.actions.ExpansionAction;
import com.zendeno.frontend.views.cpu.tree.actions.SelectionAction;

import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CallTreeView extends CpuTreeView
{
    private static final String VIEW_ID = "zendeno.views.cpu.invocation";
    private SelectionAction selectionModel;
    private ExpansionAction expansionModel;
    /**
     * Id of the latest invocation request; -1 means none is pending, and answers carrying any
     * other id are dropped.
     */
    private int pendingRequestId = -1;
    /**
     * Whether the latest request was a cancel, which carries no selected tree; it is handed to
     * updateTree together with the answer.
     */
    private boolean recordingRequested = false;

    public CallTreeView(FrontendHolder frontendHolder)
    {
        super(frontendHolder);
        setTitle("Call Tree");

        // Registers for ThreadNode frames so that onCommand receives call tree answers.
        getSessionWindow().getSnapshotController().addListener(ThreadNode.class, this);
        registerTree(getTreeContainer().getActivePanel().getTree());
    }

    public String getViewId()
    {
        return VIEW_ID;
    }

    public void reset()
    {
        super.reset();
        // Forgets the pending request, so a late answer to it is not shown after the reset.
        pendingRequestId = -1;
    }

    public void openNode(DefaultMutableTreeNode node)
    {
        // Only method nodes open a search, and the node's text is used as the search term.
        if (node instanceof MethodNode)
        {
            getSessionWindow().showSearch(node.toString());
        }
    }

    public TreeSettings getTreeModel()
    {
        return getSessionWindow().getCurrentSession().getCallTreeOptions();
    }

    public Icons createNode(CallTreeNode.CallTreeNodeKey key, CallTreeModel treeModel)
    {
        return new InvocationNode(key, treeModel);
    }

    public void onRefresh()
    {
        super.onRefresh();

        ListenerRegistry snapshotController = getSessionWindow().getSnapshotController();
        // Data is requested only when recording runs, is not paused and the view state is
        // "enabled"; the view state is cleared before the request is sent.
        if (snapshotController.isRecording() && !snapshotController.isPaused() && "enabled".equals(getViewState()))
        {
            clearViewState();
            requestData(false, false);
        }
    }

    public boolean isViewEnabled(String menuEntryPath)
    {
        // Enabled only for the "threads" and "cpu" menu entries, and only while the view is
        // showing and no snapshot is loading.
        return (menuEntryPath.equals("threads") || menuEntryPath.equals("cpu"))
               && isShowing() && !getSessionWindow().getSnapshotController().isLoading();
    }

    public synchronized void onCommand(CommandEvent e)
    {
        Frame frame = e.getFrame();

        // While a snapshot loads, every frame is dropped, including those the superclass would
        // otherwise handle.
        if (getSessionWindow().getSnapshotController().isLoading())
        {
            return;
        }

        if (frame instanceof ThreadNode)
        {
            ThreadNode invocationData = (ThreadNode)frame;
            handleInvocationData(invocationData);
        }
        else
        {
            super.onCommand(e);
        }
    }

    protected void beforeFetch()
    {
        // A fetch keeps the selected tree and always forces a full refresh.
        requestData(false, true);
    }

    public synchronized void requestData(boolean cancel, boolean forceFullRefresh)
    {
        // No request is sent while a search runs or while not recording; pendingRequestId then
        // keeps its old value.
        if (isSearching() || !getSessionWindow().getSnapshotController().isRecording())
        {
            return;
        }

        FrontendHolder frontendHolder = getFrontendHolder();
        ThreadSelectionPanel threadSelectionPanel = frontendHolder.getThreadSelectionPanel();
        SelectionState selectionState = frontendHolder.getSelectionState();
        // With cancel set, the request carries no selected tree; a full refresh is forced by the
        // caller or by the application's always-refresh setting. For example, requestData(true,
        // false) sends a null tree and, unless always-refresh is on, forces no refresh.
        InvocationRequest request = new InvocationRequest(true,
                                                          threadSelectionPanel.getSelectedMetric(),
                                                          selectionState.getSelectionKey(),
                                                          cancel ? null : buildSelectedTree(),
                                                          getSelectedNodeKeys(),
                                                          threadSelectionPanel.getAggregationLevel(),
                                                          forceFullRefresh || FrontendApplication.getInstance().isAlwaysRefresh());
        // The id returned by the controller is kept so that handleInvocationData shows only the
        // answer to this request.
        pendingRequestId = getSessionWindow().getSnapshotController().sendInvocationRequest(request);
        recordingRequested = cancel;
    }

    // Ignores answers to requests other than the latest one
    private void handleInvocationData(ThreadNode data)
    {
        if (data.getRequestId() != pendingRequestId)
        {
            return;
        }

        // Detail for the current selection state is shown before the tree is updated with the
        // answer.
        showDetail(getFrontendHolder().getSelectionState());

        updateTree(data.getRoot(), recordingRequested, data.getItems());

        refreshViewport();
    }

    protected void clearNodeState()
    {
        super.clearNodeState();

        // Each panel's model forgets its focused path and its saved root.
        for (TreePanel p : getTreeContainer().getPanels())
        {
            ((FocusCallTreeModel)p.getModel()).reset();
        }
    }

    public boolean restoreState(Properties properties, ViewEvents.Context context)
    {
        if (!super.restoreState(properties, context))
        {
            return false;
        }

        // Order after a successful restore: request data, apply the controller's pending updates,
        // then expand the whole active tree.
        requestData(false, false);
        getSessionWindow().getSnapshotController().applyPendingUpdates();
        expandAll(getTreeContainer().getActivePanel().getTree());

        return true;
    }

    protected void initSortActions()
    {
        super.initSortActions();

        // These back getSelectionModel and getExpansionModel, which return null until this has
        // run.
        selectionModel = new SelectionAction();
        expansionModel = new ExpansionAction();
    }

    public String getName()
    {
        return "CallTree";
    }

    protected void addSortState(PopupMenuBuilder menuBuilder)
    {
        super.addSortState(menuBuilder);
        menuBuilder.addMenuItem(selectionModel, PopupMenuBuilder.SECOND_GROUP);
        menuBuilder.addMenuItem(expansionModel, PopupMenuBuilder.SECOND_GROUP);
        menuBuilder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
    }

    protected SelectionAction getSelectionModel()
    {
        return selectionModel;
    }

    protected ExpansionAction getExpansionModel()
    {
        return expansionModel;
    }

    protected TreeSettingsPanel createTreeModelLoader()
    {
        return new SessionSettingsPanel(getSessionWindow());
    }

    protected TreeContainer createTreePanel()
    {
        return new HotSpotTreePanel(this);
    }

    protected ColumnSet createViewActions()
    {
        return new CallTreeColumnsView(this);
    }

    protected TreeCellRenderer createRenderer()
    {
        return new CallTreeEmptyRenderer(this);
    }

    /**
     * This view is the call tree, not a hotspot tree.
     */
    protected boolean isHotspotTree()
    {
        return false;
    }

    protected NodeComparator createComparator()
    {
        return new NodeComparator();
    }

    protected synchronized int getColumnValue(Icons node, int valueType)
    {
        // The path entries are built from the node and from the focused node's parent path; the
        // result of sendNodeRequest is returned as the column value.
        NodeRequest nodeRequest = new NodeRequest(buildPathEntries(node, getSelectedPath()), valueType);
        return getSessionWindow().getSnapshotController().sendNodeRequest(nodeRequest);
    }

    protected void onBeforeModelSet(CallTreeModel model)
    {
        // Carries the focus of the active model into the new model by recomputing the focused path
        // there; a re-sort of the active model keeps its focus as it is.
        FocusCallTreeModel focusModel = (FocusCallTreeModel)model;
        FocusCallTreeModel selectedModel = (FocusCallTreeModel)getTreeContainer().getActivePanel().getModel();
        TreePath selectedPath = selectedModel.getSelectedPath();

        if (selectedPath != null && focusModel != selectedModel)
        {
            TreePath path = getExpansionState().computePath(selectedPath, focusModel);
            // Index 0 is the root, so loading starts at its child; each node on the path is loaded
            // so the focused node has its data before focusOn moves it under a temporary root.
            for (int i = 1; i < path.getPathCount(); i++)
            {
                Icons node = (Icons)path.getPathComponent(i);
                node.ensureLoaded();
            }

            focusModel.focusOn((Icons)path.getLastPathComponent());
        }
    }

    protected TreePath getSelectedPath()
    {
        // The active panel's model must be a FocusCallTreeModel.
        FocusCallTreeModel selectedModel = (FocusCallTreeModel)getTreeContainer().getActivePanel().getModel();
        TreePath selectedPath = selectedModel.getSelectedPath();
        // Without a focus there is no path; otherwise the focused node's parent path is returned,
        // so a focus on root/a/b gives root/a.
        if (selectedPath == null)
        {
            return null;
        }
        else
        {
            return selectedPath.getParentPath();
        }
    }

    protected boolean isCompressed()
    {
        return getTreeModel().isCompressed();
    }

    protected float getMinimumPercent()
    {
        return getTreeModel().getMinimumPercent();
    }

    public TreeSettingsSource getTreeSettings()
    {
        return getTreeModel();
    }
}
