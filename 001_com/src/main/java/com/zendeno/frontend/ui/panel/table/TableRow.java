package com.zendeno.frontend.ui.panel.table;

import com.jidesoft.grid.ExpandableRow;

/**
 * A row of a tree table that shows one object of a NodeModel. Its cells are the model's values for
 * that object.
 */
public class TableRow extends ExpandableRow
{
    private final Object value;
    private final NodeModel model;

    public TableRow(Object value, NodeModel model)
    {
        this.value = value;
        this.model = model;
    }

    public Object getValueAt(int column)
    {
        return getColumnValue(column);
    }

    /**
     * The model's value for the object in the column, null if the model does not show the object.
     */
    public Object getColumnValue(int column)
    {
        int index = model.indexOfObject(value);
        return index < 0 ? null : model.getValueAt(index, column);
    }

    /**
     * The object of the row.
     */
    public Object getValue()
    {
        return value;
    }

    public Object getRowObject()
    {
        return value;
    }

    public Object getUserObject()
    {
        return value;
    }

    /**
     * The model that holds the object of the row.
     */
    public NodeModel getRow()
    {
        return model;
    }

    public NodeModel getNode()
    {
        return model;
    }

    public NodeModel getTableModel()
    {
        return model;
    }

    protected NodeModel getRowTable()
    {
        return model;
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
