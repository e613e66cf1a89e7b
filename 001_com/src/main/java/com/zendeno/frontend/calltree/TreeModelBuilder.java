package com.zendeno.frontend.calltree;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.MethodRef;
import com.zendeno.core.util.TreeVisitor;
import com.zendeno.frontend.ListenerRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds the nodes of a call tree model from a received call tree. The nodes are created by the
 * view, so that each view gets its own node class. In a compressed tree, nodes whose share of the
 * total is below the minimum percentage are left out together with their children, and with a
 * view filter the calls that neither pass it nor lead to or come from a method that passes, and
 * the calls into filtered classes if the view does not show them.
 */
public class TreeModelBuilder implements TreeVisitor {
    private AbstractTreeView view;
    private CallTreeModel model;
    private DefaultMutableTreeNode parent;
    private boolean subtree;
    private boolean skipRoot;
    private boolean compressed;
    private float minimumPercent;

    private boolean started;
    private DefaultMutableTreeNode rootNode;
    private long total;
    private Map<CallTreeNode, DefaultMutableTreeNode> nodes = new HashMap<CallTreeNode, DefaultMutableTreeNode>();
    private Set<CallTreeNode> matched = new HashSet<CallTreeNode>();
    /** What tells the filtered classes, only if the view leaves out the calls into them. */
    private PercentageBar classFilter;

    /**
     * @param parent the node that receives the built nodes, or null for the root of the model. The
     *               total of the model is kept when a subtree is added to a node.
     * @param skipRoot if true, the received root stands for the parent and gets no node of its own
     */
    public TreeModelBuilder(AbstractTreeView view, CallTreeModel model, DefaultMutableTreeNode parent, boolean skipRoot, boolean compressed, float minimumPercent) {
        this.view = view;
        this.model = model;
        this.subtree = parent != null;
        this.parent = subtree ? parent : (DefaultMutableTreeNode)model.getRoot();
        this.skipRoot = skipRoot;
        this.compressed = compressed;
        this.minimumPercent = minimumPercent;
        this.classFilter = view.isShowFiltered() ? null : new PercentageBar(view);
    }

    public boolean preVisit(Object visited) {
        CallTreeNode.CallTreeNodeKey key = (CallTreeNode.CallTreeNodeKey)visited;
        CallTreeNode node = key.getNode();
        if (!started) {
            started = true;
            total = subtree ? model.getTotalTime() : key.getValue();
            if (skipRoot) {
                rootNode = parent;
            } else {
                rootNode = addNode(parent, key);
            }
            if (node != null) {
                mapRoot(node);
            }
            updateTotal();
            return true;
        }

        CallTreeNode parentNode = node.getParent();
        if (parentNode != null && !nodes.containsKey(parentNode) && parentNode.getParent() == null) {
            // A root built from a bare key does not know its node, so it is found by its first child.
            mapRoot(parentNode);
            updateTotal();
        }
        DefaultMutableTreeNode parentTreeNode = nodes.get(parentNode);
        if (parentTreeNode == null || isBelowMinimum(key) || !passesFilter(node) || isHiddenFiltered(key)) {
            return false;
        }
        nodes.put(node, addNode(parentTreeNode, key));
        return true;
    }

    /**
     * With a view filter, a node is kept if its method passes the filter or is called below one
     * that passes, and on the way to a method that passes.
     */
    private boolean passesFilter(CallTreeNode node) {
        ListenerRegistry registry = view.getWindow().getSnapshotController();
        if (!registry.isFilterEnabled() || matched.contains(node.getParent()) || passes(registry, node)) {
            matched.add(node);
            return true;
        }
        return leadsToPass(registry, node);
    }

    private boolean leadsToPass(ListenerRegistry registry, CallTreeNode node) {
        for (Iterator<CallTreeNode> children = node.childIterator(); children.hasNext(); ) {
            CallTreeNode child = children.next();
            if (passes(registry, child) || leadsToPass(registry, child)) {
                return true;
            }
        }
        return false;
    }

    private boolean passes(ListenerRegistry registry, CallTreeNode node) {
        return registry.contains(view.getFrontendSession().frameName(node.getKey().getMethodId(), GroupMode.FULL_NAME));
    }

    /**
     * The total of the tree is the value of the root, or the sum of its children when the root
     * is only a holder without a value of its own.
     */
    private void mapRoot(CallTreeNode node) {
        nodes.put(node, rootNode);
        if (total == 0) {
            for (Iterator<CallTreeNode> children = node.childIterator(); children.hasNext(); ) {
                total += children.next().getKey().getValue();
            }
        }
    }

    private void updateTotal() {
        if (!subtree) {
            model.setTotalTime(total);
        }
    }

    private Icons addNode(DefaultMutableTreeNode parentTreeNode, CallTreeNode.CallTreeNodeKey key) {
        Icons treeNode = view.createNode(key, model);
        parentTreeNode.add(treeNode);
        model.setMaxValue(Math.max(model.getMaxValue(), key.getValue()));
        model.setCount(Math.max(model.getCount(), key.getCount()));
        return treeNode;
    }

    /**
     * A call into a filtered class, left out when the view does not show these.
     */
    private boolean isHiddenFiltered(CallTreeNode.CallTreeNodeKey key) {
        MethodRef method = classFilter == null ? null : view.getFrontendSession().getMethod(key.getMethodId());
        return method != null && method.getClassInfo() != null && classFilter.isFiltered(method.getClassInfo());
    }

    private boolean isBelowMinimum(CallTreeNode.CallTreeNodeKey key) {
        return compressed && total > 0 && 100.0f * key.getValue() / total < minimumPercent;
    }
}
