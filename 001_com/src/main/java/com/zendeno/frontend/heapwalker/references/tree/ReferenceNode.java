/*
 * Tree node pairing a heap object with the field through which it is shown, plus two display flags
 * set from outside. A non-null field adds a placeholder child so the tree shows the node as
 * expandable before its children arrive. Nodes sort by object type and then by the view's node
 * text, and isSameReference matches two nodes when both field and object are equal.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.Description;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.core.heap.ValueReference;

import java.util.Enumeration;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

public class ReferenceNode extends DefaultMutableTreeNode implements Comparable
{
    private ValueReference object;
    private ArrayContent field;
    private boolean equivalentAncestor;
    private boolean singlePath;
    private AbstractReferencesView view;

    public ReferenceNode(ValueReference object, ArrayContent f,
            AbstractReferencesView view)
    {
        this.view = view;
        this.object = object;
        this.field = f;

        if (f != null)
            // add a placeholder child so that the node can be expanded
            add(new ExpectingDataNode());
    }

    public int compareWith(ReferenceNode o)
    {
        // Types decide first; only nodes of equal type reach the text comparison, which asks the
        // view for both nodes' text.
        int c = object.getType().compareTo(o.object.getType());
        if (c != 0)
            return c;

        String name = view.getNodeText(o);

        return view.getNodeText(this).compareTo(name);
    }

    public ValueReference getObject()
    {
        return object;
    }

    /**
     * The description of the reference, with class names from classes and thread names from
     * threads.
     */
    public Description describe(Map<Long, ClassInfo> classes, Map<Long, ThreadRecord> threads)
    {
        return object.getDescription(classes, threads);
    }

    public ArrayContent getField()
    {
        return field;
    }

    public boolean isEquivalentAncestor()
    {
        return equivalentAncestor;
    }

    public void setEquivalentAncestor(boolean equivalentToAncestor)
    {
        this.equivalentAncestor = equivalentToAncestor;
    }

    public boolean isSinglePath()
    {
        return singlePath;
    }

    public void setSinglePath(boolean singlePath)
    {
        this.singlePath = singlePath;
    }

    /**
     * Compares the field and the object of two nodes.
     */
    public boolean isSameReference(ReferenceNode o)
    {
        // Null-aware: two null fields match, a null and a non-null field do not.
        if (field != null ? !field.equals(o.field) : o.field != null)
            return false;
        return object.equals(o.object);
    }

    public boolean hasPlaceholderChild()
    {
        // Exactly one child that is a placeholder means the real children are not loaded yet.
        return getChildCount() == 1
                && getChildAt(0) instanceof ExpectingDataNode;
    }

    public boolean hasOnlySinglePathChildren()
    {
        // A node without children returns false, not true.
        if (getChildCount() == 0)
            return false;

        Enumeration it = children();
        while (it.hasMoreElements())
        {
            Object o = it.nextElement();
            // Any child that is not a single-path ReferenceNode, such as the placeholder, makes
            // the result false.
            if (o instanceof ReferenceNode)
                if (((ReferenceNode) o).isSinglePath())
                    continue;
            return false;
        }
        return true;
    }

    public int compareTo(Object o)
    {
        // Throws ClassCastException when given anything but a ReferenceNode.
        return compareWith((ReferenceNode) o);
    }
}
