/*
 * Toolbar button that zooms its target graph view by a fixed factor. The factor also chooses the
 * label, tooltip and icon, and the button stays disabled until a view is set.
 */
package com.zendeno.frontend.ui.panel.tools;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.graph.GraphView;

import java.awt.event.ActionEvent;

/**
 * Zooms a graph view in or out by a factor; a factor above 1 zooms in.
 */
public class ZoomAction extends ButtonAction
{
    private final double factor;
    private GraphView<?> target;

    public ZoomAction(double factor)
    {
        this.factor = factor;
        // Only factors strictly above 1 count as zooming in, so a factor of exactly 1 is labeled
        // Zoom Out.
        boolean in = factor > 1;
        putValue(NAME, in ? "Zoom In" : "Zoom Out");
        putValue(SHORT_DESCRIPTION, in ? "Zoom in on the graph" : "Zoom out of the graph");
        putValue(SMALL_ICON, FrontendApplication.loadIcon(in ? "zoom_in_16.png" : "zoom_out_16.png"));
        setEnabled(false);
    }

    public void setTarget(GraphView<?> target)
    {
        this.target = target;
        setEnabled(target != null);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (target != null)
            target.zoom(factor);
    }
}
