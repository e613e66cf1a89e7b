/*
 * Outgoing references panel: supplies an OutgoingTree and reports itself as outgoing, so
 * ReferencesController's needsReferences is true and needsGcRoots false. Node text and class info
 * both come from the node's object and its value, with the object's description used for roots and
 * value-less objects.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ValueReference;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heap.views.ReferencesView;

public class OutgoingView extends AbstractReferencesView
{
    /**
     * Key under which this view's preferences are stored.
     */
    private static final String PREFERENCE_KEY = "zendeno.views.heapwalker.references.treeOutgoing";
    private static final String TREE_NAME = "outgoingTree";

    public OutgoingView(ReferencesView heapWalker, HeapSession heapSession)
    {
        super(heapWalker, heapSession);
    }

    public String getPreferenceKey() {
        return PREFERENCE_KEY;
    }

    /**
     * Returns the tree name, while getTitle2 supplies the suffix for the window title.
     */
    public String getTitle() {
        return TREE_NAME;
    }

    public AbstractReferenceTree createTree()
    {
        return new OutgoingTree(this);
    }

    @Override
    public boolean isOutgoing()
    {
        return true;
    }

    @Override
    public boolean isIncoming()
    {
        return false;
    }

    /**
     * Uses the object's own value, not the node's field; null for an object without a value of its
     * own, such as a root.
     */
    protected ClassInfo findReferences(ReferenceNode node)
    {
        ValueReference referencedObject = node.getObject();
        ArrayContent value = referencedObject.getValue();
        return value == null ? null : value.findClassInfo(
                referencedObject);
    }

    @Override
    protected String getTitle2()
    {
        return "Outgoing References";
    }

    @Override
    public String getNodeText(ReferenceNode node)
    {
        // Also the text ReferenceNode compares when two nodes have the same type.
        ValueReference object = node.getObject();
        ArrayContent value = object.getValue();
        FrontendSession frontendSession = getHeapWalker().getController().getFrontendSession();
        if (object.isRoot() || value == null)
            return object.getDescription(frontendSession.getClassTable(),
                    frontendSession.getThreads()).getText();
        return value.getOutgoingText(object);
    }
}
