package com.zendeno.frontend.ui.panel.table;

import javax.swing.JTable;

/**
 * A table that a table panel shows with a model of the table's own.
 */
public class PanelView extends JTable
{
    private final TablePanel<?, ?> owner;

    public PanelView(TablePanel<?, ?> owner)
    {
        this.owner = owner;
    }

    public TablePanel<?, ?> getOwner()
    {
        return owner;
    }
}
