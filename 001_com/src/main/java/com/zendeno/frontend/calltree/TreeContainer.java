package com.zendeno.frontend.calltree;

import com.zendeno.core.heap.MethodRef;
import com.zendeno.frontend.ui.panel.detail.DetailModel;
import com.zendeno.frontend.viewtools.MethodPopupList;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds the tree panel of a call tree view, created when it is first needed, and a detail line
 * above it. Expanding a node is passed on to the view, so that it can request the children,
 * unless events are disabled while the view expands nodes itself; the popup of a method node
 * shows its source or bytecode.
 */
public class TreeContainer extends JPanel {
    private AbstractTreeView view;
    private TreePanel panel;
    private JLabel detailLabel;
    private boolean eventsDisabled;

    public TreeContainer(AbstractTreeView view) {
        super(new BorderLayout());
        this.view = view;
        detailLabel = new JLabel();
        detailLabel.setVisible(false);
        add(detailLabel, BorderLayout.NORTH);
    }

    public CallTreeModel createModel() {
        return new CallTreeModel(view);
    }

    protected TreePanel createPanel(CallTreeModel model) {
        return new TreePanel(model);
    }

    /**
     * The number of value levels of the trees of this container.
     */
    protected int getLevelCount() {
        return 1;
    }

    public synchronized TreePanel getActivePanel() {
        if (panel == null) {
            panel = createPanel(createModel());
            panel.getTree().addTreeExpansionListener(new TreeExpansionListener() {
                public void treeExpanded(TreeExpansionEvent event) {
                    if (!eventsDisabled) {
                        view.expandNode((DefaultMutableTreeNode)event.getPath().getLastPathComponent());
                    }
                }

                public void treeCollapsed(TreeExpansionEvent event) {
                }
            });
            panel.getTree().addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    showPopup(e);
                }

                public void mouseReleased(MouseEvent e) {
                    showPopup(e);
                }
            });
            add(panel, BorderLayout.CENTER);
            revalidate();
        }
        return panel;
    }

    /**
     * The popup of a method node offers its source and bytecode.
     */
    private void showPopup(MouseEvent e) {
        JTree tree = (JTree)e.getComponent();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (!e.isPopupTrigger() || path == null || !(path.getLastPathComponent() instanceof Icons)) {
            return;
        }
        MethodRef method = ((Icons)path.getLastPathComponent()).getMethod();
        if (method == null || method == MethodRef.UNRECORDED_OBJECTS) {
            return;
        }
        tree.setSelectionPath(path);
        JPopupMenu menu = new JPopupMenu();
        MethodPopupList.addActions(menu, method + (method.getSignature().startsWith("(") ? method.getSignature() : "()"), view.getWindow());
        menu.show(tree, e.getX(), e.getY());
    }

    public TreePanel getPanel() {
        return getActivePanel();
    }

    public TreePanel getTreeComponent() {
        return getActivePanel();
    }

    public TreePanel getTreeTable() {
        return getActivePanel();
    }

    public TreePanel getTable() {
        return getActivePanel();
    }

    public List<TreePanel> getPanels() {
        return Collections.singletonList(getActivePanel());
    }

    public void setEventsDisabled(boolean eventsDisabled) {
        this.eventsDisabled = eventsDisabled;
    }

    public void refresh() {
        getActivePanel().refreshTree();
    }

    /**
     * Drops the tree of the old data and waits for new data.
     */
    public void reset() {
        TreePanel treePanel = getActivePanel();
        treePanel.setRootNode(null);
        treePanel.setModel(createModel());
        treePanel.setDataAvailable(false);
    }

    public void showMessage(String message, Icon icon) {
        getActivePanel().showMessage(message, icon);
    }

    /**
     * Shows what the tree is about, such as the selected thread, above the tree.
     */
    public void setDetailModel(DetailModel model) {
        detailLabel.setText(model == null ? "" : model.toString());
        detailLabel.setVisible(model != null);
    }
}
