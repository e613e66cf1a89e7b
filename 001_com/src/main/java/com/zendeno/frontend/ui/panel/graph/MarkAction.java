package com.zendeno.frontend.ui.panel.graph;

import com.zendeno.frontend.ui.panel.ViewAction;

import javax.swing.Icon;

/**
 * Requests the incoming or outgoing references of the selected node, or both, and marks the node
 * as expanded in those directions.
 */
public class MarkAction extends ViewAction
{
    private final boolean incoming;
    private final boolean outgoing;

    public MarkAction(String name, Icon icon, boolean incoming, boolean outgoing)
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
