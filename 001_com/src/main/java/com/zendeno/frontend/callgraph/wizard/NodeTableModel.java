/*
 * Supplies the rows of a NodeTablePanel, one CallSummary per row, on top of
 * AbstractObjectTableModel. Columns other than 3 are left to the base class. It is given the node
 * name, the inherited time and the call count through the hook methods. Column 3, total time, is
 * served, rendered and sorted here. Node names are looked up through the session frontend at the
 * aggregation level set by setAggregation, and rows whose key is 0 are reported as filtered.
 */
package com.zendeno.frontend.callgraph.wizard;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.CallSummary;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.classbrowser.AbstractObjectTableModel;
import com.zendeno.frontend.classbrowser.ProportionBarRenderer;
import com.zendeno.frontend.options.TimeUnit;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.section.ValueType;

import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class NodeTableModel extends AbstractObjectTableModel {
    private static final int NODE_COLUMN_WIDTH = 300;
    private static final int TIME_COLUMN_WIDTH = 200;
    private static final int INV_COLUMN_WIDTH = 50;
    /**
     * Four model columns; only column 3 is handled here, the rest by the base class.
     */
    private static final int COLUMN_COUNT2 = 4;
    private static final int TOTAL_TIME_COLUMN = 3;
    private static final int TOTAL_COLUMN_WIDTH = 70;

    private ProportionBarRenderer totalTimeRenderer;
    private GroupMode aggregation;
    private NodeTablePanel owner;

    public NodeTableModel(NodeTablePanel owner) {
        super(owner, true);

        this.owner = owner;
        // Total times are drawn right aligned without a percentage.
        totalTimeRenderer = new ProportionBarRenderer(this, 0, ValueType.TIME);
        totalTimeRenderer.setLeftAligned(false);
        totalTimeRenderer.setShowPercent(false);
        totalTimeRenderer.setHorizontalAlignment(JLabel.RIGHT);
    }

    protected Unit getSizeBar() {
        return TimeUnit.AUTOMATIC;
    }

    protected Unit getCountBar() {
        return null;
    }

    public int getColumnCount() {
        return COLUMN_COUNT2;
    }

    public Object getValueAt(int row, int column) {
        if (column == TOTAL_TIME_COLUMN) {
            // Each total time cell returns the renderer's values object with its value set to that
            // row's total time.
            ProportionBarRenderer.ProportionValues values = totalTimeRenderer.getValues();

            values.setValue(readTotalTime(getRow(row)));

            return values;
        }

        return super.getValueAt(row, column);
    }

    public String getColumnName(int column) {
        if (column == TOTAL_TIME_COLUMN) {
            return "Total time";
        }

        return super.getColumnName(column);
    }

    public TableCellRenderer getCellRenderer(int column) {
        return (column == TOTAL_TIME_COLUMN) ? totalTimeRenderer : super.getCellRenderer(column);
    }

    public void configureTable(JTable table) {
        super.configureTable(table);
        // Moves the column at view position 3 to view position 2; with the columns in model order,
        // the view becomes 0, 1, 3, 2. Model indexes stay unchanged, so TOTAL_TIME_COLUMN still
        // selects the right column in getValueAt, the renderer and the comparator.
        table.getColumnModel().moveColumn(TOTAL_TIME_COLUMN, 2);
    }

    protected String getNameOf(Object row) {
       // getKey returns a Long, and the name is resolved by the frontend at the current
       // aggregation level.
       Long key = ((CallSummary) row).getKey();
       return ((SessionWindow) owner.getWindow()).getFrontend().getNodeName(key, aggregation);
    }

    protected long getPrimaryValue(Object row) {
        return ((CallSummary) row).getInheritedTime();
    }

    protected long getSecondaryValue(Object row) {
        return ((CallSummary) row).getCallCount();
    }

    protected long getTertiaryValue(Object row) {
        return 0;
    }

    /**
     * getKey() is unboxed for the comparison with 0, so only a key of exactly zero is reported as
     * filtered.
     */
    protected boolean isFiltered(Object row) {
        return ((CallSummary) row).getKey() == 0;
    }

    protected ValueType getPrimaryScale() {
        return ValueType.TIME;
    }

    protected ValueType getSecondaryScale() {
        return ValueType.COUNT;
    }

    /**
     * Fixed widths for columns 0 to 3; any other index falls back to the base class.
     */
    protected int getColumnWidth(int column) {
        switch (column) {
            case 0:
                return NODE_COLUMN_WIDTH;

            case 1:
                return TIME_COLUMN_WIDTH;

            case 2:

                // The INV column is rather small
                return INV_COLUMN_WIDTH;

            case 3:
                return TOTAL_COLUMN_WIDTH;
        }

        return super.getColumnWidth(column);
    }

    protected String getNameTitle() {
        return "Node";
    }

    protected String getPrimaryTitle() {
        return "Inherent Time";
    }

    protected String getSecondaryTitle() {
        return "Inv.";
    }

    protected Comparator<Object> createComparator() {
        return new NodeComparator();
    }

    private long readTotalTime(Object row) {
        return ((CallSummary) row).getTotalTime();
    }

    /**
     * getNameOf passes this level to the frontend, so a change affects names fetched afterwards.
     */
    public void setAggregation(GroupMode aggregation) {
        this.aggregation = aggregation;
    }

    /**
     * Sorts on total time itself when column 3 is the sort column, and flips the sign of
     * compareLongs when descending. For example, times 5 and 8 keep their compareLongs order
     * ascending and reverse it descending. Every other column uses the base comparison.
     */
    private class NodeComparator extends RowComparator {
        public int compare(Object row1, Object row2) {
            if (getSortColumn() == TOTAL_TIME_COLUMN) {
                long time1 = readTotalTime(row1);
                long time2 = readTotalTime(row2);

                return compareLongs(time1, time2) * (isDescending() ? -1 : 1);
            }
            else {
                return super.compare(row1, row2);
            }
        }
    }
}
