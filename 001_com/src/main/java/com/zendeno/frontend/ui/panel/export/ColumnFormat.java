package com.zendeno.frontend.ui.panel.export;

/**
 * The columns of a tree exported as an HTML table.
 */
public class ColumnFormat
{
    private final int columnCount;

    public ColumnFormat(int columnCount)
    {
        this.columnCount = columnCount;
    }

    public int getColumnCount()
    {
        return columnCount;
    }
}
