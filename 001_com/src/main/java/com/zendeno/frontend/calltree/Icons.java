package com.zendeno.frontend.calltree;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.IdWithFlags;
import com.zendeno.core.heap.MethodRef;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.view.ViewNode;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A node of a call tree shown in a tree view. It wraps the key of a received call tree node
 * (method, line number, count, total and inherent value) and builds its text lazily. The children
 * are sorted with the comparator of the owning view when they are first asked for after
 * invalidateSort().
 */
public class Icons extends ViewNode {
    public static final Icon ITEM_ICON = FrontendApplication.loadIcon("item_16.png");
    public static final Icon SUB_ITEM_ICON = FrontendApplication.loadIcon("sub_item_16.png");

    /**
     * The method id the agent gives to the objects whose allocation was not recorded.
     */
    private static final long UNRECORDED_METHOD_ID = -1L;

    private CallTreeNode.CallTreeNodeKey key;
    private CallTreeModel model;
    private boolean requested;
    private boolean sorted = true;

    protected MethodRef methodRef;
    protected String text;
    protected String label;
    protected Object cachedValue;
    protected String cachedLabel;

    public Icons(CallTreeNode.CallTreeNodeKey key, CallTreeModel model) {
        super(key);
        this.key = key;
        this.model = model;
    }

    public CallTreeNode.CallTreeNodeKey getKey() {
        return key;
    }

    public AbstractTreeView getView() {
        return model.getOwner();
    }

    /**
     * The root of a tree has no key and so no data.
     */
    public boolean hasData() {
        return key != null;
    }

    /**
     * Resolves the method of the node if that has not happened yet. False if the node has no data
     * or its method is not known to the session.
     */
    public boolean ensureLoaded() {
        return hasData() && getMethod() != null;
    }

    public MethodRef getMethod() {
        if (methodRef == null && key != null && key.getMethodId() != null) {
            if (key.getMethodId().longValue() == UNRECORDED_METHOD_ID) {
                methodRef = MethodRef.UNRECORDED_OBJECTS;
            } else {
                methodRef = getView().getFrontendSession().getMethod(key.getMethodId());
            }
        }
        return methodRef;
    }

    public short getLineNumber() {
        return key == null ? 0 : key.getLineNumber();
    }

    /**
     * The total value of the node, such as its time or its allocated size.
     */
    public long getValue() {
        return key == null ? 0 : key.getValue();
    }

    public long getSelfValue() {
        return getValue();
    }

    /**
     * The value spent in the node itself, without its children.
     */
    public long getInherentValue() {
        return key == null ? 0 : key.getTime();
    }

    /**
     * The total of the whole tree.
     */
    public long getRootValue() {
        return model.getTotalTime();
    }

    /**
     * The sum of the values of this node and its siblings.
     */
    public long getLevelTotal() {
        TreeNode parent = getParent();
        if (parent == null) {
            return getValue();
        }
        long total = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode sibling = parent.getChildAt(i);
            if (sibling instanceof Icons) {
                total += ((Icons)sibling).getValue();
            }
        }
        return total;
    }

    /**
     * The share of the node in the total of the tree, in whole percent.
     */
    public int getPercentage() {
        long total = getRootValue();
        return total == 0 ? 0 : (int)Math.round(100.0 * getValue() / total);
    }

    public int getPercent() {
        return getPercentage();
    }

    public String getPercentText() {
        return String.valueOf(getPercentage());
    }

    public Icons getData() {
        return this;
    }

    /**
     * The view whose tree holds the node.
     */
    public AbstractTreeView getOwnerTree() {
        return getView();
    }

    public int getInvocationCount() {
        return key == null ? 0 : key.getCount();
    }

    public long getTotalValue() {
        return getValue();
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public boolean isRequested() {
        return requested;
    }

    /**
     * The child with the method and line number of the path entry, or null.
     */
    public Icons findChild(IdWithFlags entry) {
        for (int i = 0; i < getChildCount(); i++) {
            Icons child = (Icons)getChildAt(i);
            CallTreeNode.CallTreeNodeKey childKey = child.getKey();
            if (childKey != null && entry.getId().equals(childKey.getMethodId()) &&
                childKey.getLineNumber() == entry.getFlags()) {
                return child;
            }
        }
        return null;
    }

    /**
     * The children are sorted again the next time they are asked for.
     */
    public void invalidateSort() {
        sorted = false;
    }

    public TreeNode getChildAt(int index) {
        ensureSorted();
        return super.getChildAt(index);
    }

    public Enumeration<TreeNode> children() {
        ensureSorted();
        return super.children();
    }

    private void ensureSorted() {
        if (!sorted) {
            sorted = true;
            AbstractTreeView.NodeComparator comparator = getView().createComparator();
            if (comparator != null && children != null && children.size() > 1) {
                Collections.sort(children, comparator);
            }
            if (children != null) {
                for (Object child : children) {
                    if (child instanceof Icons) {
                        ((Icons)child).invalidateSort();
                    }
                }
            }
        }
    }

    public String getText() {
        if (text == null) {
            buildText();
        }
        return text == null ? "" : text;
    }

    protected void buildText() {
        StringBuffer buffer = new StringBuffer();
        appendDescription(buffer);
        text = buffer.toString();
    }

    /** Whether a method is written with the package of its class; a view's settings may say no. */
    protected boolean isShowFullyQualifiedNames() {
        return true;
    }

    /** Whether a method is written with its signature; a view's settings may say no. */
    protected boolean isShowSignature() {
        return true;
    }

    /**
     * Class and method name with the signature, as far as the hooks above ask for them, followed by
     * the line number if there is one; in a tree aggregated to classes or packages, the class or
     * the package of the node's method.
     */
    protected void appendDescription(StringBuffer buffer) {
        MethodRef method = getMethod();
        if (method == null) {
            if (key == CallTreeNode.REMAINING_KEY) {
                buffer.append("remaining calls");
            }
            return;
        }
        GroupMode level = getView().getDefaultViewType();
        if (method != MethodRef.UNRECORDED_OBJECTS && (level == GroupMode.CLASSES || level == GroupMode.PACKAGES)) {
            buffer.append(getView().getFrontendSession().frameName(key.getMethodId(), level));
            return;
        }
        String className = method.getClassName();
        boolean fullName = isShowFullyQualifiedNames() || method == MethodRef.UNRECORDED_OBJECTS;
        buffer.append(fullName ? className : className.substring(className.lastIndexOf('.') + 1)).append('.').append(method.getName());
        if (method != MethodRef.UNRECORDED_OBJECTS && isShowSignature()) {
            String signature = method.getSignature();
            buffer.append(signature.startsWith("(") ? signature : "()");
        }
        if (getLineNumber() > 0) {
            buffer.append(" line ").append(getLineNumber());
        }
    }

    public String getDescription() {
        StringBuffer buffer = new StringBuffer();
        appendDescription(buffer);
        return buffer.toString();
    }

    public String getLabel() {
        if (cachedLabel == null) {
            updateLabel();
            cachedLabel = label == null ? getText() : label;
        }
        return cachedLabel;
    }

    /**
     * The label of a node is its text; node classes that show values build their own label.
     */
    protected void updateLabel() {
        if (!hasData()) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        appendStatus(buffer);
        label = buffer.toString();
    }

    protected void appendStatus(StringBuffer buffer) {
        buffer.append(getText());
    }

    public Object getDisplayValue() {
        if (cachedValue == null) {
            cachedValue = getLabel();
        }
        return cachedValue;
    }

    /**
     * Drops the built texts, so that they are built again from the current data.
     */
    public void updateValues() {
        clearCache();
    }

    public void clearCache() {
        text = null;
        label = null;
        cachedValue = null;
        cachedLabel = null;
    }

    public String toString() {
        return getLabel();
    }
}
