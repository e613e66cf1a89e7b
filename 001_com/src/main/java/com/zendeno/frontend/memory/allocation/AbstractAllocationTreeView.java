package com.zendeno.frontend.memory.allocation;

import com.ui.toolkit.components.PanelExtension;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.IdWithFlags;
import com.zendeno.core.heap.MethodRef;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.config.settings.AllocationSettings;
import com.zendeno.frontend.ui.panel.ExtraItem;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.ui.panel.threads.ThreadSelection;
import com.zendeno.frontend.views.ViewContext;
import com.zendeno.frontend.views.ViewGroup;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

/**
 * Base of the allocation trees that an allocation tab shows. Above the tree, an options panel
 * tells for which classes and liveness the allocations were recorded and selects the aggregation
 * level. The values of the nodes are either the allocated bytes or the number of allocations.
 */
public abstract class AbstractAllocationTreeView extends AbstractAllocationView {
    private AbstractAllocationView2 ownerTab;
    private AllocationOptionsPanel optionsPanel;
    private LivenessType liveness = LivenessType.DEFAULT;
    private ClassSelection classFilter;
    private boolean active;
    private boolean showingBytes = true;
    private Action bytesAction;
    private Action countAction;

    public AbstractAllocationTreeView(ViewGroup owner, AbstractAllocationView2 ownerTab) {
        this(owner, (ValueColumn<SessionWindow>)null);
        this.ownerTab = ownerTab;
    }

    public AbstractAllocationTreeView(ViewGroup owner, ValueColumn<SessionWindow> availability) {
        super((ViewContext)owner, availability);
        bytesAction = new ValueAction("Show Allocated Bytes", true);
        countAction = new ValueAction("Show Allocation Count", false);
    }

    /**
     * The allocation settings are those of the view settings of the window's session.
     */
    public AllocationSettings getAllocationSettings() {
        return getSessionWindow().getViewSettings();
    }

    /**
     * The key under which the view and its settings are stored.
     */
    public abstract String getViewKey();

    public abstract boolean isDefaultExpanded();

    /**
     * Asks for the allocation tree of the current selection.
     */
    public abstract void sendRequest(boolean forceRefresh, boolean useLevelLimit, boolean useIncomingTree);

    /**
     * Asks for one value of the node.
     * @return the id of the request
     */
    protected abstract int requestNodeValue(Icons node, int valueColumn);

    protected int getColumnValue(Icons node, int valueColumn) {
        return requestNodeValue(node, valueColumn);
    }

    /**
     * Allocation trees show where objects were allocated, not hot spots.
     */
    protected boolean isHotspotTree() {
        return false;
    }

    public void loadData(boolean forceRefresh, boolean useLevelLimit, boolean useIncomingTree) {
        sendRequest(forceRefresh, useLevelLimit, useIncomingTree);
    }

    /**
     * Takes the actions that the views around this one contribute to it; the allocation trees
     * of the memory section show none of them.
     */
    protected void setExtraItems(List<ExtraItem> items) {
    }

    /**
     * The name under which the view is shown and exported.
     */
    public void setViewName(String name) {
        setName(name);
        setTitle(name);
    }

    /**
     * The allocation tab that shows this view.
     */
    public AbstractAllocationView2 getOwnerTab() {
        return ownerTab;
    }

    public AllocationOptionsPanel getOptionsPanel() {
        if (optionsPanel == null) {
            optionsPanel = new AllocationOptionsPanel(this, new PanelExtension() {
                public void addComponents(JPanel panel, GridBagConstraints constraints) {
                    // The options panel has no further controls.
                }
            });
        }
        return optionsPanel;
    }

    protected void layoutPanel() {
        super.layoutPanel();
        getContentPanel().add(getOptionsPanel(), BorderLayout.NORTH);
    }

    /**
     * The number of columns that the description labels of the options panel span.
     */
    public int getLabelSpan() {
        return 2;
    }

    /**
     * The number of columns that the aggregation level selector of the options panel spans.
     */
    public int getComboSpan() {
        return 1;
    }

    public JComponent getRoot() {
        return getRootPane() != null ? getRootPane() : this;
    }

    public void setDescription(String selectionDescription, String livenessDescription) {
        getOptionsPanel().setLabels(selectionDescription, livenessDescription);
    }

    public void setLiveness(LivenessType liveness) {
        this.liveness = liveness;
    }

    public LivenessType getLiveness() {
        return liveness;
    }

    public LivenessType getLivenessType() {
        return liveness;
    }

    /**
     * @param classFilter the recorded classes or package, or null for all classes
     */
    public void setClassSelection(ClassSelection classFilter) {
        this.classFilter = classFilter;
    }

    public ClassSelection getClassFilter() {
        return classFilter;
    }

    public long getThreadSelection() {
        return ThreadSelection.ALL_THREADS_ID;
    }

    public SelectionOption getThreadStatus() {
        return SelectionOption.DEFAULT_STATUS;
    }

    public GroupMode getAggregationLevel() {
        GroupMode aggregation = getOptionsPanel().getSelectedAggregation();
        return aggregation == null ? GroupMode.DEFAULT : aggregation;
    }

    /**
     * An activated view that has no tree yet asks for one.
     */
    public void setActive(boolean active) {
        boolean activated = active && !this.active;
        this.active = active;
        if (activated && isTreeEmpty()) {
            sendRequest(false, true, false);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getOptionsPanel().setControlsEnabled(enabled && active);
    }

    /**
     * Adjusts the controls to whether the view is active.
     */
    public void updateState() {
        getOptionsPanel().setControlsEnabled(isEnabled() && active);
    }

    public void onAttach() {
        reset();
    }

    public void onDetach() {
        setActive(false);
    }

    public void onOpen() {
        if (active && isTreeEmpty()) {
            sendRequest(false, true, false);
        }
    }

    public void showTreeData(CallTreeNode tree, long[] totals) {
        updateTreeWith(tree);
    }

    /**
     * The request for the tree has been answered, so the tab stops waiting and shows the tree.
     */
    public void stopProgress() {
        if (ownerTab != null) {
            ownerTab.setWaiting(false);
            ownerTab.restoreDefault();
        }
    }

    /**
     * The path below which node paths are given, or null for the root of the tree.
     */
    protected TreePath getTreeRoot() {
        return getSelectedPath();
    }

    protected List<IdWithFlags> getNodePath(Icons node, TreePath root) {
        return buildPathEntries(node, root);
    }

    /**
     * An export shows the tree that Calculate gives, with the classes and the liveness that the
     * options of the tab hold: all classes and the live objects unless they were changed.
     */
    public boolean restoreState(Properties properties, ViewEvents.Context context) {
        if (!super.restoreState(properties, context)) {
            return false;
        }
        if (ownerTab != null) {
            ownerTab.startWaiting();
        }
        return true;
    }

    public Action getBytesAction() {
        return bytesAction;
    }

    public Action getCountAction() {
        return countAction;
    }

    /**
     * The value of a node: the allocated bytes or the number of allocations, as chosen.
     */
    public long computeValue(CallTreeNode.CallTreeNodeKey key) {
        return showingBytes ? key.getSize() : key.getAllocationCount();
    }

    /**
     * The method of the node, or an empty text for a node without one.
     */
    public String describeNode(CallTreeNode.CallTreeNodeKey key) {
        MethodRef method = key.getMethodId() == null ? null : getFrontendSession().getMethod(key.getMethodId());
        return method == null ? "" : method.toString();
    }

    /**
     * Chooses which value the nodes show; the two actions form a radio group.
     */
    private class ValueAction extends AbstractAction {
        private boolean bytes;

        private ValueAction(String name, boolean bytes) {
            super(name);
            this.bytes = bytes;
            putValue(SELECTED_KEY, Boolean.valueOf(bytes == showingBytes));
        }

        public void actionPerformed(ActionEvent e) {
            showingBytes = bytes;
            bytesAction.putValue(SELECTED_KEY, Boolean.valueOf(showingBytes));
            countAction.putValue(SELECTED_KEY, Boolean.valueOf(!showingBytes));
            getTreePanel().refresh();
        }
    }
}
