package com.zendeno.frontend.views.heap.walker;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heap.views.AbstractTableView;
import com.zendeno.frontend.ui.panel.table.NodeModel;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table of object statistics with three columns: the name of an element, the number of its
 * instances and their size. Subclasses read these from their kind of element.
 */
public abstract class AbstractStatisticsModel extends NodeModel {
    private static final int COL_NAME = 0;
    private static final int COL_COUNT = 1;
    private static final int COL_SIZE = 2;

    private static final int NAME_WIDTH = 300;

    private DefaultTableCellRenderer numberRenderer = new DefaultTableCellRenderer() {
        protected void setValue(Object value) {
            setText(value instanceof Number ? FrontendApplication.formatNumber(((Number)value).longValue()) : "");
        }
    };

    public AbstractStatisticsModel(AbstractTableView view) {
        super(view);
        numberRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    protected abstract String getNameOf(Object element);

    protected abstract long getInstanceCountOf(Object element);

    protected abstract long getSizeOf(Object element);

    protected abstract String getNameColumnTitle();

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        switch (column) {
            case COL_NAME:
                return getNameColumnTitle();
            case COL_COUNT:
                return "Instance Count";
            case COL_SIZE:
                return "Size";
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    public Object getValueAt(int row, int column) {
        if (row >= getRowCount()) {
            return null;
        }
        Object element = getObjectAt(row);
        switch (column) {
            case COL_NAME:
                return getNameOf(element);
            case COL_COUNT:
                return Long.valueOf(getInstanceCountOf(element));
            case COL_SIZE:
                return Long.valueOf(getSizeOf(element));
            default:
                throw new IllegalArgumentException("column " + column);
        }
    }

    protected boolean matchesFilter(Object element, String filter) {
        return com.common.base.swing.search.SearchMatcher.matches(getNameOf(element), filter, false);
    }

    public TableCellRenderer getColumnRenderer(int column) {
        return column == COL_NAME ? null : numberRenderer;
    }

    protected int getColumnWidth(int column) {
        return column == COL_NAME ? NAME_WIDTH : getDefaultColumnWidth(column);
    }
}
