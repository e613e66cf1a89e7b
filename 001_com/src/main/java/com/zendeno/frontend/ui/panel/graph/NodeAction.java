package com.zendeno.frontend.ui.panel.graph;

import com.zendeno.frontend.ui.panel.ViewAction;

import javax.swing.Icon;

/**
 * Removes the incoming or outgoing references of the selected node from the graph, or both, with
 * the nodes that are then no longer connected.
 */
public class NodeAction extends ViewAction
{
    private final boolean incoming;
    private final boolean outgoing;

    public NodeAction(String name, Icon icon, boolean incoming, boolean outgoing)
    {
        super(name, icon);
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    public boolean isIncoming()
    {
        return incoming;
    }

    public boolean isOutgoing()
    {
        return outgoing;
    }
}
