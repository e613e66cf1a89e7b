/*
 * Draws each header cell of a call tree table in the look-and-feel's header style. It puts the
 * ascending or descending sort icon on the header of the column the owning view sorts by.
 */
package com.zendeno.frontend.calltree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer of a call tree table. The header of the column that the view is sorted by
 * shows the sort direction.
 */
public class ColumnHeaderRenderer extends DefaultTableCellRenderer {
    private CallTreeTable treeTable;

    public ColumnHeaderRenderer(CallTreeTable treeTable) {
        this.treeTable = treeTable;
        setHorizontalAlignment(JLabel.CENTER);
        // Puts the text to the left of any sort icon.
        setHorizontalTextPosition(JLabel.LEFT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // False for selection and focus keeps table cell highlighting off the header; the calls
        // below then set the header's own border, colors and font.
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setBackground(UIManager.getColor("TableHeader.background"));
        setForeground(UIManager.getColor("TableHeader.foreground"));
        setFont(table.getTableHeader().getFont());

        AbstractTreeView view = treeTable.getOwner();
        // column is a view index; converting it keeps the icon on the sorted column after the user
        // drags columns into a new order.
        if (table.convertColumnIndexToModel(column) == view.getSortColumn()) {
            setIcon(UIManager.getIcon(view.isSortDescending() ? "Table.descendingSortIcon" : "Table.ascendingSortIcon"));
        } else {
            // One renderer serves every header cell, so an icon set for an earlier cell must be
            // cleared.
            setIcon(null);
        }
        return this;
    }
}
