package com.zendeno.frontend.ui.panel.graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lays out the graph of a graph view again and fits it into the view.
 */
public class ReferenceGraph extends AbstractAction
{
    private final GraphView<?> graphView;

    public ReferenceGraph(GraphView<?> graphView)
    {
        super("Layout Graph Again");
        this.graphView = graphView;
    }

    public void actionPerformed(ActionEvent e)
    {
        graphView.layoutGraph();
        graphView.fitContent();
    }
}
