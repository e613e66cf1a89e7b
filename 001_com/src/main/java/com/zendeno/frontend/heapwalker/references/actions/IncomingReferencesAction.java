/*
 * A toolbar button action bound to one IncomingTreeView. The constructor sets its name, its
 * tooltip and an icon that is loaded once and shared by all instances. Each click only calls
 * collapseSiblings on that owner view.
 */
package com.zendeno.frontend.heapwalker.references.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.references.tree.IncomingTreeView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class IncomingReferencesAction extends ButtonAction
{
    private final static Icon icon = FrontendApplication.loadIcon("incoming_single_path_16.png");

    private IncomingTreeView owner;

    public IncomingReferencesAction(IncomingTreeView owner)
    {
        this.owner = owner;
        putValue("Name", "Show All Incoming References");
        putValue("ShortDescription", "Show all incoming references on the selected levels");
        putValue("SmallIcon", icon);
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.collapseSiblings();
    }
}
