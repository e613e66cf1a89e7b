package com.zendeno.frontend.heapwalker.references.graph.controls;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.graph.MarkAction;

/**
 * Adds the objects that reference the selected object to the reference graph.
 */
public class ObjectsFilter extends GraphControl
{
    public ObjectsFilter()
    {
        super(new MarkAction("Show Incoming References", FrontendApplication.loadIcon("incoming_single_path_16.png"), true, false));
        putValue(SHORT_DESCRIPTION, "Show the objects that reference the selected object");
    }
}
