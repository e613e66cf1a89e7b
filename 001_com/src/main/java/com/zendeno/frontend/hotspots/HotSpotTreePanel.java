package com.zendeno.frontend.hotspots;

import com.zendeno.frontend.calltree.CallTreeModel;
import com.zendeno.frontend.calltree.TreeContainer;
import com.zendeno.frontend.calltree.TreePanel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Tree container of the call tree view. Its tree can be focused on a node, and the focus actions
 * of the view follow the selection.
 */
public class HotSpotTreePanel extends TreeContainer
{
    private CallTreeView view;

    public HotSpotTreePanel(CallTreeView view)
    {
        super(view);
        this.view = view;
    }

    public CallTreeModel createModel()
    {
        return new FocusCallTreeModel(view);
    }

    protected TreePanel createPanel(CallTreeModel model)
    {
        final CallTreeActionState panel = new CallTreeActionState((FocusCallTreeModel)model);
        panel.getTree().addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                panel.updateActionStates();
            }
        });
        return panel;
    }
}
