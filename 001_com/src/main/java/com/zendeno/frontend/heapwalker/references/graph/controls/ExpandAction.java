package com.zendeno.frontend.heapwalker.references.graph.controls;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.graph.NodeAction;

/**
 * Takes the references of the selected node out of the reference graph again, together with the
 * nodes that are then no longer connected to the current object.
 */
public class ExpandAction extends GraphControl
{
    public ExpandAction()
    {
        super(new NodeAction("Undo Expansion", FrontendApplication.loadIcon("heap_references_16.png"), true, true));
        putValue(SHORT_DESCRIPTION, "Remove the incoming and outgoing references of the selected node from the graph");
    }
}
