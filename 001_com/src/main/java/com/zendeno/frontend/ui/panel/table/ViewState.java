package com.zendeno.frontend.ui.panel.table;

import com.toolkit.common.swing.model.ReferenceEntry;

/**
 * The model behind the tree table of a table view, and the expansion and selection of its rows,
 * which survive when the rows are built again.
 */
public class ViewState
{
    private final TableViewBase<?, ?> view;
    private final NodeModel model;

    public ViewState(TableViewBase<?, ?> view, NodeModel model)
    {
        this.view = view;
        this.model = model;
    }

    public NodeModel getModel()
    {
        return model;
    }

    /**
     * Builds the rows of the tree table from the model's objects again, with the rows that were
     * expanded or selected before expanded or selected again.
     */
    public void apply()
    {
        if (view.getGrid() == null)
            return;
        ReferenceEntry[] expanded = view.getSelectedOutgoing();
        ReferenceEntry[] selected = view.getSelectedIncoming();
        view.insertRows(model.getObjects(), -1);
        view.applyOutgoing(expanded);
        view.applyIncoming(selected);
    }
}
