package com.zendeno.frontend.heapwalker.references.graph.controls;

import com.zendeno.frontend.heapwalker.views.objects.references.graph.actions.HighlightPathAction;

/**
 * Highlights the path in the reference graph from the selected object to the current object.
 */
public class InfoPanel extends GraphControl
{
    public InfoPanel()
    {
        super(new HighlightPathAction());
    }
}
