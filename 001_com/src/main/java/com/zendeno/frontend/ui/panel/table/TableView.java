package com.zendeno.frontend.ui.panel.table;

import com.ui.toolbar.PopupMenuBuilder;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * The context menu of a panel's table, and whether the table shows its column header.
 */
public class TableView
{
    private final TablePanel<?, ?> owner;
    private final boolean showHeader;

    public TableView(TablePanel<?, ?> owner)
    {
        this(owner, true);
    }

    public TableView(TablePanel<?, ?> owner, boolean showHeader)
    {
        this.owner = owner;
        this.showHeader = showHeader;
    }

    public TablePanel<?, ?> getOwner()
    {
        return owner;
    }

    /**
     * Builds the context menu and installs it on the owner's table.
     */
    public void initTable()
    {
        PopupMenuBuilder builder = new PopupMenuBuilder();
        customizeRenderer(builder);
        JPopupMenu popupMenu = builder.createPopupMenu();
        JTable table = owner.getTable();
        if (table != null)
        {
            table.setComponentPopupMenu(popupMenu);
            if (!showHeader)
                table.setTableHeader(null);
        }
    }

    /**
     * Adds the entries of the context menu; by default those of the owner.
     */
    protected void customizeRenderer(PopupMenuBuilder builder)
    {
        owner.fillColumns(builder);
    }
}
