package com.zendeno.frontend.ui.panel.table;

import com.common.base.swing.search.SearchMatcher;
import com.zendeno.frontend.ui.panel.grid.RenderableColumn;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The model of a table of objects: it keeps all objects it was given and shows those that pass
 * its filters, sorted by the sort column. Subclasses supply the columns.
 */
public abstract class NodeModel extends AbstractTableModel
{
    private static final int DEFAULT_WIDTH = 75;
    private static final int MIN_WIDTH = 15;

    /**
     * The index of the selected row, or -1. Renderers shared by all rows show the selection or the
     * filter highlight only in this row.
     */
    protected int SELECTED_ROW = -1;
    protected int selectedRow = -1;
    protected int highlightRow = -1;

    /**
     * The rows that are shown, filtered and sorted.
     */
    protected ArrayList<Object> rows = new ArrayList<Object>();

    private ArrayList<Object> items = new ArrayList<Object>();
    private final Object owner;
    private JTable table;
    private int sortColumn = -1;
    private boolean descending;
    private String filterText;

    /**
     * The owner is the panel or view that shows the table.
     */
    public NodeModel(Object owner)
    {
        this.owner = owner;
    }

    //---------------------------------------------------------- Owners

    /**
     * The table panel that shows the table, null if the owner is no table panel.
     */
    public TablePanel<?, ?> getTableView()
    {
        return owner instanceof TablePanel ? (TablePanel<?, ?>)owner : null;
    }

    public TablePanel<?, ?> getOwnerPanel()
    {
        return getTableView();
    }

    //---------------------------------------------------------- Objects

    /**
     * Replaces the objects and shows them filtered and sorted.
     */
    public synchronized void setItems(ArrayList<? extends Object> items)
    {
        this.items = new ArrayList<Object>(items);
        refresh();
    }

    public void setObjects(ArrayList objects)
    {
        setItems(objects);
    }

    public void setRows(List<?> objects)
    {
        setItems(new ArrayList<Object>(objects));
    }

    /**
     * All objects, whether shown or filtered out.
     */
    public synchronized ArrayList<Object> getObjects()
    {
        return items;
    }

    public synchronized void reset()
    {
        resetTotals();
        items = new ArrayList<Object>();
        rows = new ArrayList<Object>();
        setSelectedRow(-1);
        fireTableDataChanged();
    }

    public void clear()
    {
        reset();
    }

    /**
     * Called by reset before the objects are dropped; models that sum their rows clear the sums.
     */
    public synchronized void resetTotals()
    {
    }

    /**
     * Applies the filters and the sort order to the objects again.
     */
    public synchronized void refresh()
    {
        List<Object> selection = new ArrayList<Object>();
        if (table != null)
        {
            for (int row : table.getSelectedRows())
                selection.add(getRowValue(row));
        }
        ArrayList<? extends Object> shown = applyFilter(copyRows(items));
        shown = removeHidden(new ArrayList<Object>(shown));
        shown = filterRows(new ArrayList<Object>(shown));
        ArrayList<Object> result = new ArrayList<Object>(shown.size());
        for (Object o : shown)
        {
            if (filterText == null || filterText.length() == 0 || matchesFilter(o, filterText))
                result.add(o);
        }
        // The comparator reads the values of the rows, so the new rows are in place while sorting.
        rows = result;
        int column = getSortColumn();
        if (isSortable() && column >= 0 && column < getColumnCount())
        {
            Comparator<Object> comparator = createComparator();
            if (comparator != null)
                Collections.sort(result, comparator);
        }
        if (selectedRow >= rows.size())
            setSelectedRow(-1);
        // The table clears its selection with the change; the rows of the objects that were
        // selected are selected again, and the selection listeners hear of it once.
        if (table != null)
            table.getSelectionModel().setValueIsAdjusting(true);
        fireTableDataChanged();
        for (Object o : selection)
        {
            if (rows.contains(o))
                table.addRowSelectionInterval(rows.indexOf(o), rows.indexOf(o));
        }
        if (table != null)
            table.getSelectionModel().setValueIsAdjusting(false);
    }

    /**
     * A new list of the rows that filters and sorting may change.
     */
    protected ArrayList<? extends Object> copyRows(ArrayList<? extends Object> rows)
    {
        return new ArrayList<Object>(rows);
    }

    /**
     * The filter of the model's kind; all objects pass by default.
     */
    protected ArrayList<? extends Object> applyFilter(ArrayList<? extends Object> objects)
    {
        return objects;
    }

    /**
     * Removes the rows that the model hides from the list and returns it; none are hidden by
     * default.
     */
    protected ArrayList<? extends Object> removeHidden(ArrayList<? extends Object> rows)
    {
        return rows;
    }

    /**
     * Removes the rows that are not shown from the list and returns it; all rows are shown by
     * default.
     */
    protected ArrayList<? extends Object> filterRows(ArrayList<? extends Object> objects)
    {
        return objects;
    }

    /**
     * Whether the object matches the text typed into the filter field.
     */
    protected boolean matchesFilter(Object o, String filter)
    {
        return matchesName(o, filter);
    }

    protected boolean matchesName(Object o, String filter)
    {
        return SearchMatcher.matches(SearchMatcher.normalize(String.valueOf(o)), filter, false);
    }

    public String getFilterText()
    {
        return filterText;
    }

    /**
     * The text that renderers highlight, the filter text.
     */
    public String getHighlight()
    {
        return filterText;
    }

    public void setFilterText(String filterText)
    {
        this.filterText = filterText;
        refresh();
    }

    //---------------------------------------------------------- Rows

    public int getRowCount()
    {
        return rows.size();
    }

    /**
     * The object shown in the row, null past the end.
     */
    public Object getObjectAt(int row)
    {
        return getRowValue(row);
    }

    public Object getRowObject(int row)
    {
        return getObjectAt(row);
    }

    public Object getRowItem(int row)
    {
        return getObjectAt(row);
    }

    public Object getItemAt(int row)
    {
        return getObjectAt(row);
    }

    public Object getRow(int row)
    {
        return getObjectAt(row);
    }

    /**
     * The row's object itself; models that show it as a type of their own, such as ClassStats,
     * override getObjectAt.
     */
    public Object getRowValue(int row)
    {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    /**
     * The row that shows the object, or -1.
     */
    public int indexOfObject(Object o)
    {
        return rows.indexOf(o);
    }

    //---------------------------------------------------------- Selection

    public void setSelectedRow(int row)
    {
        if (row >= 0 && row < rows.size() && !isRowSelectable(rows.get(row)))
            row = -1;
        selectedRow = row;
        SELECTED_ROW = row;
        highlightRow = row;
    }

    /**
     * Whether the row of the object may be selected; all rows may by default.
     */
    protected boolean isRowSelectable(Object row)
    {
        return true;
    }

    /**
     * The object in the selected row, or null.
     */
    public Object getSelection()
    {
        return getObjectAt(selectedRow);
    }

    public Object getSelectedItem()
    {
        return getSelection();
    }

    //---------------------------------------------------------- Sorting

    public int getSortColumn()
    {
        return sortColumn < 0 ? getDefaultSortColumn() : sortColumn;
    }

    public boolean isDescending()
    {
        return descending;
    }

    public boolean isSortDescending()
    {
        return descending;
    }

    /**
     * Sorts by the column; sorting by the same column again reverses the order.
     */
    public void sortBy(int column)
    {
        if (column == getSortColumn())
            descending = !descending;
        else
            descending = false;
        sortColumn = column;
        refresh();
    }

    /**
     * Whether the rows are sorted; they are by default.
     */
    protected boolean isSortable()
    {
        return true;
    }

    protected int getDefaultSortColumn()
    {
        return 0;
    }

    /**
     * Compares the values of the sort column: numbers and other comparable values by their order,
     * anything else by its text.
     */
    protected Comparator<Object> createComparator()
    {
        final int column = getSortColumn();
        // The values are read once, before sorting.
        final Map<Object, Object> values = new IdentityHashMap<Object, Object>();
        for (int i = 0; i < rows.size(); i++)
            values.put(rows.get(i), getValueAt(i, column));
        return new Comparator<Object>()
        {
            public int compare(Object o1, Object o2)
            {
                Object v1 = values.get(o1);
                Object v2 = values.get(o2);
                int result;
                if (v1 == null || v2 == null)
                    result = v1 == null ? (v2 == null ? 0 : -1) : 1;
                else if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
                    result = ((Comparable)v1).compareTo(v2);
                else
                    result = v1.toString().compareTo(v2.toString());
                return descending ? -result : result;
            }
        };
    }

    //---------------------------------------------------------- Columns

    public TableCellRenderer getCellRenderer(int column)
    {
        return getColumnRenderer(column);
    }

    /**
     * The renderer of the column, null for the table's default.
     */
    public TableCellRenderer getColumnRenderer(int column)
    {
        return null;
    }

    protected int getColumnWidth(int column)
    {
        return getDefaultColumnWidth(column);
    }

    protected int getDefaultColumnWidth(int column)
    {
        return DEFAULT_WIDTH;
    }

    protected int getMinColumnWidth(int column)
    {
        return MIN_WIDTH;
    }

    protected TableColumn createColumn(int column)
    {
        TableColumn tableColumn = new TableColumn(column, getColumnWidth(column));
        tableColumn.setHeaderValue(getColumnName(column));
        tableColumn.setMinWidth(Math.min(getMinColumnWidth(column), getColumnWidth(column)));
        TableCellRenderer renderer = getCellRenderer(column);
        if (renderer != null)
        {
            tableColumn.setCellRenderer(renderer);
            if (renderer instanceof RenderableColumn)
                ((RenderableColumn)renderer).setColumn(tableColumn);
        }
        return tableColumn;
    }

    protected TableColumn getTableColumn(int column)
    {
        return createColumn(column);
    }

    /**
     * Makes the table show this model with its columns, and sort by a column whose header is
     * clicked.
     */
    public void attachTable(final JTable table)
    {
        this.table = table;
        table.setAutoCreateColumnsFromModel(false);
        table.setModel(this);
        DefaultTableColumnModel columns = new DefaultTableColumnModel();
        for (int i = 0; i < getColumnCount(); i++)
            columns.addColumn(getTableColumn(i));
        table.setColumnModel(columns);
        JTableHeader header = table.getTableHeader();
        if (header != null)
        {
            header.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    int viewColumn = table.columnAtPoint(e.getPoint());
                    if (viewColumn >= 0 && table.getModel() == NodeModel.this)
                        sortBy(table.convertColumnIndexToModel(viewColumn));
                }
            });
        }
    }

    public void configureTable(JTable table)
    {
        attachTable(table);
    }
}
