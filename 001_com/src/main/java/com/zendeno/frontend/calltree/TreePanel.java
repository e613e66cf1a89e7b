package com.zendeno.frontend.calltree;

import com.common.base.swing.search.SearchableTree;
import com.zendeno.core.comm.messages.TreeNodeRecord;
import com.zendeno.core.heap.CallTreeNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Shows one call tree of a view, or a message while there is no data. In table mode the tree is
 * a call tree table with value columns. Children of nodes that were not sent with the tree are
 * requested from the agent on demand and added when the answer arrives.
 */
public class TreePanel extends JPanel {
    private static final String TREE_CARD = "tree";
    private static final String MESSAGE_CARD = "message";

    private AbstractTreeView view;
    private JTree tree;
    private JLabel messageLabel;
    private CardLayout cardLayout = new CardLayout();
    private Map<Integer, PendingRequest> pendingRequests = new HashMap<Integer, PendingRequest>();

    public TreePanel(CallTreeModel model) {
        view = model.getOwner();
        if (view.isTableMode()) {
            tree = new SearchableCallTreeTable(model);
        } else {
            tree = new SearchableCallTree(model);
            tree.setCellRenderer(view.createRenderer());
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
        }

        messageLabel = new JLabel("", SwingConstants.CENTER);
        JPanel messagePanel = new JPanel(new BorderLayout());
        messagePanel.setBackground(tree.getBackground());
        messagePanel.add(messageLabel, BorderLayout.CENTER);

        setLayout(cardLayout);
        add(new JScrollPane(tree), TREE_CARD);
        add(messagePanel, MESSAGE_CARD);
        setDataAvailable(false);
    }

    public JTree getTree() {
        return tree;
    }

    public CallTreeModel getModel() {
        return (CallTreeModel)tree.getModel();
    }

    public void setModel(CallTreeModel model) {
        tree.setModel(model);
    }

    /**
     * Called with each newly received tree. Answers to requests for nodes of the earlier tree are
     * dropped from then on.
     */
    public void setRootNode(CallTreeNode rootNode) {
        synchronized (pendingRequests) {
            pendingRequests.clear();
        }
    }

    public Object getSelectedNode() {
        return tree.getLastSelectedPathComponent();
    }

    public void setDataAvailable(boolean available) {
        cardLayout.show(this, available ? TREE_CARD : MESSAGE_CARD);
    }

    public void showMessage(String message, Icon icon) {
        messageLabel.setText(message);
        messageLabel.setIcon(icon);
        setDataAvailable(false);
    }

    /**
     * Lets the view adjust to the new tree once a model has been set.
     */
    public void updateFinished() {
        view.onTreeChanged(view.getWindow().getSnapshotController().isFilterEnabled(), tree);
        tree.revalidate();
        tree.repaint();
    }

    /**
     * Requests the children of a node that has none yet.
     * @param depth the number of levels below the node to request
     * @param expand whether the node is expanded when the children arrive
     * @return the id of the request, or 0 if nothing was requested
     */
    public int requestChildren(Icons node, int depth, boolean expand) {
        if (!node.hasData() || node.isRequested() || node.getChildCount() > 0) {
            return 0;
        }
        node.setRequested(true);
        int requestId = view.getColumnValue(node, depth);
        if (requestId > 0) {
            synchronized (pendingRequests) {
                pendingRequests.put(Integer.valueOf(requestId), new PendingRequest(node, expand));
            }
        }
        return requestId;
    }

    /**
     * Adds the received children to the node they were requested for. Answers to requests that
     * this panel did not send, or that belong to an earlier tree, are ignored.
     */
    public void handleRecord(TreeNodeRecord record) {
        PendingRequest request;
        synchronized (pendingRequests) {
            request = pendingRequests.remove(Integer.valueOf(record.getRequestId()));
        }
        CallTreeNode child = record.getChild();
        if (request == null || child == null) {
            return;
        }
        CallTreeModel model = getModel();
        child.visit(new TreeModelBuilder(view, model, request.node, true, view.isCompressed(), view.getMinimumPercent()));
        request.node.invalidateSort();
        model.nodeStructureChanged(request.node);
        if (request.expand) {
            view.getTreePanel().setEventsDisabled(true);
            tree.expandPath(new TreePath(request.node.getPath()));
            view.getTreePanel().setEventsDisabled(false);
        }
    }

    public void collapseAll() {
        for (int row = tree.getRowCount() - 1; row >= 0; row--) {
            tree.collapseRow(row);
        }
    }

    public void resetSelection() {
        tree.clearSelection();
    }

    /**
     * Shows the nodes anew, their texts built again with the current settings.
     */
    public void refreshTree() {
        Object root = tree.getModel().getRoot();
        Enumeration nodes = root instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)root).preorderEnumeration() : null;
        while (nodes != null && nodes.hasMoreElements()) {
            Object node = nodes.nextElement();
            if (node instanceof Icons) {
                ((Icons)node).updateValues();
                getModel().nodeChanged((Icons)node);
            }
        }
        tree.repaint();
    }

    private static class PendingRequest {
        private Icons node;
        private boolean expand;

        private PendingRequest(Icons node, boolean expand) {
            this.node = node;
            this.expand = expand;
        }
    }

    /**
     * Selection model whose selection can be switched off while the quick search shows a match.
     */
    private static class SwitchableSelectionModel extends DefaultTreeSelectionModel {
        private boolean selectionEnabled = true;

        public void setSelectionPaths(TreePath[] paths) {
            if (selectionEnabled) {
                super.setSelectionPaths(paths);
            }
        }

        public void addSelectionPaths(TreePath[] paths) {
            if (selectionEnabled) {
                super.addSelectionPaths(paths);
            }
        }

        private void setSelectionEnabled(boolean enabled) {
            selectionEnabled = enabled;
            if (!enabled) {
                clearSelection();
            }
        }
    }

    private static class SearchableCallTree extends JTree implements SearchableTree {
        private SwitchableSelectionModel selection = new SwitchableSelectionModel();

        private SearchableCallTree(CallTreeModel model) {
            super(model);
            setSelectionModel(selection);
        }

        public void setSelectionEnabled(boolean enabled) {
            selection.setSelectionEnabled(enabled);
        }
    }

    private static class SearchableCallTreeTable extends CallTreeTable implements SearchableTree {
        private SwitchableSelectionModel selection = new SwitchableSelectionModel();

        private SearchableCallTreeTable(CallTreeModel model) {
            super(model);
            setSelectionModel(selection);
        }

        public void setSelectionEnabled(boolean enabled) {
            selection.setSelectionEnabled(enabled);
        }
    }
}
