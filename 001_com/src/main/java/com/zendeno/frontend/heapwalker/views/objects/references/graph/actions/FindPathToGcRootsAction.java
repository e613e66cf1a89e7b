package com.zendeno.frontend.heapwalker.views.objects.references.graph.actions;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.ViewAction;

/**
 * Searches the paths from the selected object of the reference graph to the GC roots. The graph
 * applies it to its selected node.
 */
public class FindPathToGcRootsAction extends ViewAction
{
    public FindPathToGcRootsAction()
    {
        super("Show Path To GC Root", FrontendApplication.loadIcon("path_to_gc_root_16.png"));
        putValue(SHORT_DESCRIPTION, "Show the paths from the selected object to the GC roots");
    }
}
