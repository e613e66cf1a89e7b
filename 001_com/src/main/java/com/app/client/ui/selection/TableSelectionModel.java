package com.app.client.ui.selection;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;

/**
 * Row selection of a table that only ever holds rows the table has: intervals are cut to the
 * row count, and an interval entirely past the last row is ignored.
 */
public abstract class TableSelectionModel extends DefaultListSelectionModel {
    private JTable table;

    protected TableSelectionModel(JTable table) {
        this.table = table;
    }

    public void setSelectionInterval(int index0, int index1) {
        int last = table.getRowCount() - 1;
        if (Math.min(index0, index1) <= last) {
            super.setSelectionInterval(Math.min(index0, last), Math.min(index1, last));
        }
    }

    public void addSelectionInterval(int index0, int index1) {
        int last = table.getRowCount() - 1;
        if (Math.min(index0, index1) <= last) {
            super.addSelectionInterval(Math.min(index0, last), Math.min(index1, last));
        }
    }
}
