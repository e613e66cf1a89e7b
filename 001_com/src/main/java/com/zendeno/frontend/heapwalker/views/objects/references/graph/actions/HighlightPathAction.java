package com.zendeno.frontend.heapwalker.views.objects.references.graph.actions;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.ViewAction;

/**
 * Highlights the path from the selected node of the reference graph to the object the graph
 * started from. The graph applies it to its selected node.
 */
public class HighlightPathAction extends ViewAction
{
    public HighlightPathAction()
    {
        super("Highlight Path", FrontendApplication.loadIcon("highlight_path_16.png"));
        putValue(SHORT_DESCRIPTION, "Highlight the path from the selected node to the current object");
    }
}
