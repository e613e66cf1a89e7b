/*
 * A button action bound to one IncomingTreeView that registers itself with ActionRegistry when it
 * is constructed. Each click calls expandSelected on the owner, and the action sets no name,
 * tooltip or icon of its own.
 */
package com.zendeno.frontend.heapwalker.references.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.heapwalker.references.tree.IncomingTreeView;
import com.zendeno.frontend.heapwalker.views.objects.references.common.ActionRegistry;

import java.awt.event.ActionEvent;

public class ShowAllOutgoingReferencesAction extends ButtonAction
{
    private IncomingTreeView owner;

    public ShowAllOutgoingReferencesAction(IncomingTreeView owner)
    {
        this.owner = owner;
        ActionRegistry.register(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.expandSelected();
    }
}
