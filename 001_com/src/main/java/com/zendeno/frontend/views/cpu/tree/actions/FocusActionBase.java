package com.zendeno.frontend.views.cpu.tree.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.hotspots.CallTreeActionState;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Base of the actions that focus a call tree. They are chosen from the popup menu of the tree,
 * and the tree panel is found through the component that opened the menu.
 */
abstract class FocusActionBase extends ButtonAction
{
    protected CallTreeActionState findPanel(ActionEvent e)
    {
        if (!(e.getSource() instanceof Component))
        {
            return null;
        }
        Component component = (Component)e.getSource();
        JPopupMenu popup = (JPopupMenu)SwingUtilities.getAncestorOfClass(JPopupMenu.class, component);
        if (popup != null && popup.getInvoker() != null)
        {
            component = popup.getInvoker();
        }
        if (component instanceof CallTreeActionState)
        {
            return (CallTreeActionState)component;
        }
        return (CallTreeActionState)SwingUtilities.getAncestorOfClass(CallTreeActionState.class, component);
    }
}
