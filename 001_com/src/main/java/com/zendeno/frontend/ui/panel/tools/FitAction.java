/*
 * Toolbar button that asks its current graph view to fit the whole graph into sight. It is
 * disabled until setTarget supplies a view, and is disabled again when the target is set to null.
 */
package com.zendeno.frontend.ui.panel.tools;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.graph.GraphView;

import java.awt.event.ActionEvent;

/**
 * Zooms a graph view so that the whole graph is visible.
 */
public class FitAction extends ButtonAction
{
    private GraphView<?> target;

    public FitAction()
    {
        putValue(NAME, "Fit Content");
        putValue(SHORT_DESCRIPTION, "Zoom so that the whole graph is visible");
        putValue(SMALL_ICON, FrontendApplication.loadIcon("zoom_fit_16.png"));
        setEnabled(false);
    }

    public void setTarget(GraphView<?> target)
    {
        // Each call replaces the previous target and resets the enabled state to match it.
        this.target = target;
        setEnabled(target != null);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (target != null)
            target.fitContent();
    }
}
