package com.zendeno.frontend.heapwalker.references.graph.controls;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.graph.MarkAction;

/**
 * Adds the objects that the selected object references to the reference graph.
 */
public class SelectionPanel extends GraphControl
{
    public SelectionPanel()
    {
        super(new MarkAction("Show Outgoing References", FrontendApplication.loadIcon("outgoing_single_path_16.png"), false, true));
        putValue(SHORT_DESCRIPTION, "Show the objects that the selected object references");
    }
}
