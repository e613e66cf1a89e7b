/*
 * Action that takes the class of the node selected in the reference graph view and passes it to
 * the inherited object selection action, then runs that action.
 */
package com.zendeno.frontend.heapwalker.references.graph.controls;

import com.zendeno.core.heap.ClassInfo;
import com.zendeno.frontend.action.ObjectSelectionAction;
import com.zendeno.frontend.heapwalker.references.graph.ReferenceGraphView;

import java.awt.event.ActionEvent;

/**
 * Makes all instances of the class of the node selected in the reference graph the new object set.
 */
public class LinkedPanel extends ObjectSelectionAction
{
    private ReferenceGraphView view;

    public LinkedPanel(ReferenceGraphView view)
    {
        super(view.getContext());
        this.view = view;
        putValue(NAME, "Instances of Selected Class");
        putValue(SHORT_DESCRIPTION, "Use all instances of the class of the selected node as the new object set");
    }

    public void actionPerformed(ActionEvent evt)
    {
        ClassInfo classInfo = view.getClassInfo();
        // If the view has no class, the action does nothing and the inherited action is not run.
        if (classInfo == null)
            return;

        // Target and names are set before delegating, so the inherited action gets this click's
        // class. For class Foo, the first name becomes "instances of class Foo" and the other two
        // stay empty.
        setTarget(classInfo);
        setNames(new String[] {"instances of class " + classInfo.getName(), "", ""});
        super.actionPerformed(evt);
    }
}
