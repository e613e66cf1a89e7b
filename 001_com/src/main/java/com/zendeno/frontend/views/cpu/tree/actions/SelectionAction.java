package com.zendeno.frontend.views.cpu.tree.actions;

import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.hotspots.CallTreeActionState;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

/**
 * Shows only the selected node of a call tree, below a temporary root. The action works on the
 * tree whose popup menu it was chosen from.
 */
public class SelectionAction extends FocusActionBase
{
    public SelectionAction()
    {
        putValue(NAME, "Set As Root");
        putValue(SHORT_DESCRIPTION, "Show only the selected node and its children");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        CallTreeActionState panel = findPanel(e);
        if (panel == null)
        {
            return;
        }
        TreePath path = panel.getTree().getSelectionPath();
        if (path != null && path.getLastPathComponent() instanceof Icons)
        {
            Icons node = (Icons)path.getLastPathComponent();
            panel.getCallTreeModel().focusOn(node);
            panel.getTree().expandPath(new TreePath(node.getPath()));
            panel.setExpansionEnabled(true);
        }
    }
}
