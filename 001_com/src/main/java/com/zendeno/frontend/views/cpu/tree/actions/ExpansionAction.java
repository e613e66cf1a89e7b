package com.zendeno.frontend.views.cpu.tree.actions;

import com.zendeno.frontend.hotspots.CallTreeActionState;

import java.awt.event.ActionEvent;

/**
 * Goes back from a focused node to the whole call tree. The action works on the tree whose popup
 * menu it was chosen from.
 */
public class ExpansionAction extends FocusActionBase
{
    public ExpansionAction()
    {
        putValue(NAME, "Show Whole Tree");
        putValue(SHORT_DESCRIPTION, "Show the whole call tree again");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        CallTreeActionState panel = findPanel(e);
        if (panel != null)
        {
            panel.getCallTreeModel().restoreRoot();
            panel.setExpansionEnabled(false);
        }
    }
}
