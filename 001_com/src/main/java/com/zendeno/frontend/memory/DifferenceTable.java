/*
 * Table model that lists ClassStats rows and, in column 3, shows how each row's count or size
 * differs from a matching entry in a base set. updateObjects stores the base set and clears the
 * lookup map, and getMap rebuilds that map lazily as an entry-to-itself map, so an equal row
 * object finds the stored base entry. The base total is cached in cachedTotal, where -1 marks it
 * stale; filterRows invalidates it and getTotal recomputes it over the current rows. updateColumns
 * adds or removes the difference column to follow the view's difference mode, and the inner
 * comparator sorts by the computed difference.
 */
package com.zendeno.frontend.memory;

import com.jidesoft.grid.ExpandableRow;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.PackageStats;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.options.SortingMode;
import com.zendeno.frontend.classbrowser.AbstractObjectTableModel;
import com.zendeno.frontend.classbrowser.AbstractSizeTableModel;
import com.zendeno.frontend.ui.panel.ValueFormatter;
import com.zendeno.frontend.ui.panel.model.TableDataSource;
import com.zendeno.frontend.ui.panel.table.TableRow;
import com.app.client.ui.TableRenderers;
import com.ui.swing.components.rows.RowHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DifferenceTable extends AbstractSizeTableModel implements TableDataSource
{
    /**
     * Three columns handled by the superclass, which getTotalValue fills as name, primary bar and
     * secondary bar for 0 to 2, plus the difference column.
     */
    private static final int COLUMN_COUNT3 = 4;
    public static final int DIFFERENCE_COLUMN = 3;
    private static final int DIFFERENCE_COLUMN_WIDTH = 100;

    private TableColumn differenceColumn;
    /**
     * attachTable sets this to true before updateColumns. A freshly attached table is therefore
     * treated as already holding the column, and loses it when difference mode is off.
     */
    private boolean differenceColumnAdded = true;

    protected Set<ClassStats> objects;
    private boolean showDifference;
    /**
     * Maps each base entry to itself; see getMap.
     */
    private Map<ClassStats, ClassStats> objectMap;
    private TableRenderers.StyledCellRenderer differenceRenderer;

    /**
     * -1 means stale and makes getTotal recompute; any other value is returned as it is.
     */
    private long cachedTotal = -1;

    private MemoryView<?> view;

    // Construction
    // =========================================================================

    public DifferenceTable(MemoryView<?> view, boolean showDifference)
    {
        super(view, true);
        this.view = view;
        this.showDifference = showDifference;
        this.differenceRenderer = new TableRenderers.StyledCellRenderer(4, false, true);
        objectMap = new HashMap<ClassStats, ClassStats>();
    }

    public synchronized void resetTotals()
    {
        // The cached total becomes 0 rather than -1 here, so getTotal returns 0 until filterRows
        // or updateObjects sets it again.
        cachedTotal = 0;
        super.resetTotals();
    }

    // Construction
    // =========================================================================

    // Accessors
    // =========================================================================

    public TableColumn getDifferenceColumn()
    {
        return differenceColumn;
    }

    public ClassStats getObjectAt(int rowIndex)
    {
        return (ClassStats)getRowValue(rowIndex);
    }

    // Accessors
    // =========================================================================

    // Implement hooks of super class
    // =========================================================================

    protected boolean isSortable()
    {
        // Tables created with showDifference are not sortable; the others are.
        return !showDifference;
    }

    public boolean usesNameRenderer()
    {
        return showDifference;
    }

    /**
     * Finds the base entry for a table row. rows[0] is looked up in the map, and each further row
     * is matched by equals among the classes of the entry found for the row before it. A one-row
     * path returns the top entry itself. The result is null when the top row has no base entry or
     * a deeper step fails.
     */
    protected ClassStats findObject(TableRow tableRow) {
        ExpandableRow[] rows = RowHelper.forRow(tableRow).getRows();
        ClassStats classStats = (ClassStats)getMap().get(((DifferenceRow)rows[0]).getItem());
        if (classStats == null) {
            return null;
        }

        if (rows.length == 1) {
            return classStats;
        }

        return findObjectInTree(classStats, rows, 1);
    }

    private ClassStats findObjectInTree(ClassStats ownerStats, ExpandableRow[] rows, int index) {
        // Only a PackageStats has child classes to search, so any other entry ends the descent
        // with null.
        if (!(ownerStats instanceof PackageStats)) {
            return null;
        }

        PackageStats packageStats = (PackageStats)ownerStats;
        ClassStats classStats = ((DifferenceRow)rows[index]).getItem();
        for (ClassStats nextStats : packageStats.getClasses()) {
            if (nextStats.equals(classStats)) {
                // For the path [package p, class C], index 1 is the last index, so matching C
                // among p's classes returns that entry; with a longer path the search recurses one
                // level deeper with the match as owner.
                if (index == rows.length - 1) {
                    return nextStats;
                }
                else {
                    ++index;
                    return findObjectInTree(nextStats, rows, index);
                }
            }
        }
        return null;
    }

    public int getHeaderRowCount()
    {
        return 0;
    }

    public Object getTotalValue(int columnIndex)
    {
        switch(columnIndex)
        {
            case 0:
                return "Total:";
            case 1:
                return formatBar(getTotalPrimary(), 0, getPrimaryBar(), getPrimaryScale(), false);
            case 2:
                return formatBar(getTotalSecondary(), 0, getSecondaryBar(), getSecondaryScale(), false);
            case 3:
                // The total difference is the current primary total minus the base total from
                // getTotal; 120 against 100 gives "+" followed by 20 as formatted.
                return formatDelta(getTotalPrimary(), getTotal());
        }
        return 0;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (columnIndex == DIFFERENCE_COLUMN)
        {
            ClassStats row = getObjectAt(rowIndex);
            // Row cells in the difference column are computed here rather than by the superclass,
            // from the row's base entry.
            return getDifferenceText(row);
        }
        return super.getValueAt(rowIndex, columnIndex);
    }

    public int getColumnCount()
    {
        return COLUMN_COUNT3;
    }

    public String getColumnName(int column)
    {
        if (column == DIFFERENCE_COLUMN)
        {
            return "Difference";
        }
        else
        {
            return super.getColumnName(column);
        }
    }

    public TableCellRenderer getCellRenderer(int columnIndex)
    {
        if (columnIndex == DIFFERENCE_COLUMN)
        {
            return differenceRenderer;
        }
        else
        {
            return super.getCellRenderer(columnIndex);
        }
    }

    // Implement hooks of super class
    // =========================================================================

    // data handling
    // =========================================================================

    public synchronized void updateObjects(boolean changeset, Set<ClassStats> objectSet, Set<ClassStats> liveObjectSet)
    {
        // Clearing the map makes the next getMap or getTotal rebuild it from the new set.
        objectMap.clear();
        this.objects = objectSet;

        if (objects != null) {
            long newTotal = 0;
            // This sums the primary value of every entry in the new set, not only the filtered
            // rows; the next filterRows marks it stale, and getTotal then recomputes it over the
            // rows.
            for (ClassStats stats : objects) {
                newTotal += getPrimaryValue(stats);
            }
            cachedTotal = newTotal;
        } else {
            cachedTotal = 0L;
        }
    }

    // data handling
    // =========================================================================

    // Table handling
    // =========================================================================

    public void attachTable(JTable table)
    {
        super.attachTable(table);
        differenceColumnAdded = true;
        updateColumns(table);
    }

    public void updateColumns(JTable table)
    {
        TableColumnModel columnModel = table.getColumnModel();
        if (view.isDifferenceMode())
        {
            if (!differenceColumnAdded)
            {
                // differenceColumn was kept by createColumn, so the same column object is re-added
                // after a removal.
                columnModel.addColumn(differenceColumn);
                // The restored column is appended last and then moved to sit right after column
                // 1's current position. With columns A, B, C visible, B is at index 1, so the
                // difference column lands at index 2, before C.
                int colNum = columnModel.getColumnIndex(getColumnName(1)) + 1;
                columnModel.moveColumn(columnModel.getColumnCount() - 1, colNum);
                differenceColumnAdded = true;
            }
        }
        else
        {
            if (differenceColumnAdded)
            {
                columnModel.removeColumn(differenceColumn);
                differenceColumnAdded = false;
            }
        }
    }

    protected TableColumn createColumn(int columnIndex)
    {
        TableColumn column = super.createColumn(columnIndex);
        if (columnIndex == DIFFERENCE_COLUMN)
        {
            // Keeps the difference column so updateColumns can remove and re-add this same
            // instance.
            differenceColumn = column;
        }
        return column;
    }

    protected Comparator<Object> createComparator()
    {
        return new DifferenceComparator();
    }

    protected int getColumnWidth(int columnIndex)
    {
        if(columnIndex == DIFFERENCE_COLUMN)
        {
            return DIFFERENCE_COLUMN_WIDTH;
        }
        else
        {
            return super.getColumnWidth(columnIndex);
        }
    }

    private String getDifferenceText(ClassStats row)
    {
        ClassStats baseObject = (ClassStats)getMap().get(row);
        return formatDifference(baseObject, row);
    }

    protected String formatDifference(ClassStats sourceObject, ClassStats targetObject)
    {
        long newCount = getCount(targetObject);
        // With no base entry the class counts as entirely new, so its whole count is shown with a
        // leading "+", e.g. 7 instances become "+" and 7 as formatted.
        if (sourceObject == null)
        {
            StringBuffer sb = new StringBuffer();
            sb.append("+");
            ValueFormatter.format(sb, newCount, getPrimaryScale(), getSizeBar());
            return sb.toString();
        }
        long oldCount = getCount(sourceObject);
        return formatDelta(newCount, oldCount);
    }

    private String formatDelta(long newCount, long oldCount)
    {
        long deltaCount = newCount - oldCount;
        StringBuffer sb = new StringBuffer();

        // Only positive deltas get an explicit "+"; zero and negative deltas are passed to
        // ValueFormatter with no prefix, e.g. 100 against 120 passes -20.
        if (deltaCount > 0)
        {
            sb.append("+");
        }
        ValueFormatter.format(sb, deltaCount, getPrimaryScale(), getSizeBar());

        return sb.toString();
    }

    private long getCount(ClassStats row)
    {
        // Count mode compares instance counts, otherwise sizes, for both the row and its base
        // entry.
        return isCountMode() ? row.getInstanceCount() : row.getSize();
    }

    // Hook implementations
    // =========================================================================

    protected boolean isFiltered(Object object)
    {
        String name = getNameOf(object);
        // Returns true for rows whose display name starts with "<unknown" or whose class the
        // snapshot controller does not include.
        return name.startsWith("<unknown") || !view.getWindow().getSnapshotController().isIncludedClass(name);
    }

    protected long getTertiaryValue(Object object)
    {
        // The base entry's count, or 0 when the row has no base entry.
        ClassStats baseObjects = (ClassStats)getMap().get(object);
        return getCountOf(baseObjects);
    }

    protected long getCountOf(ClassStats d)
    {
        if (d == null) {
            return 0;
        }
        return getCount(d);
    }

    protected String getNameOf(Object object)
    {
        // Names are resolved through the main view's name map, so filtering and display use the
        // same name.
        return ((ClassStats)object).getName(view.getWindow().getMainView().getNameMap());
    }

    protected long getInstanceCountOf(Object object)
    {
        return ((ClassStats)object).getInstanceCount();
    }

    protected long getSizeOf(Object object)
    {
        return ((ClassStats)object).getSize();
    }

    // Hook implementations
    // =========================================================================

    protected void fillMap(Set<ClassStats> objSet, Map<ClassStats, ClassStats> destination)
    {
        if (objSet != null) {
            Collection source;
            // At the packages level the set is first grouped by package, so the map keys are
            // package-level entries, as the rows are. Otherwise the raw set is used.
            if (view.getGroupMode() == GroupMode.PACKAGE) {
                GroupMode groupMode = GroupMode.PACKAGE;
                source = PackageStats.filter(objSet, groupMode, view.getWindow().getMainView().getNameMap(), view, view.getWindow().getSnapshotController().isFilterEnabled());
            } else {
                source = objSet;
            }
            for (ClassStats entry : (Collection<ClassStats>)source) {
                destination.put(entry, entry);
            }
        }
    }

    protected Map getMap()
    {
        // Builds the map on first use after updateObjects cleared it. A null or empty base set
        // leaves the map empty, so fillMap runs again on the next call.
        if (objectMap.isEmpty())
        {
            fillMap(objects, objectMap);
        }
        return objectMap;
    }

    protected ArrayList<? extends Object> filterRows(ArrayList<? extends Object> objects)
    {
        // Filtering changes the rows, so the total taken over them is marked stale.
        cachedTotal = -1;
        return super.filterRows(objects);
    }

    protected long getTotal()
    {
        if (cachedTotal < 0)
        {
            if (objectMap.isEmpty()) {
                fillMap(objects, objectMap);
            }
            cachedTotal = computeTotal(objectMap);
        }
        return cachedTotal;
    }

    protected long computeTotal(Map<ClassStats, ClassStats> objectMap)
    {
        // uncached implementation
        long total = 0;
        // Sums the primary value of the base entry of each current row, and rows without a base
        // entry add nothing. For rows A and B where only A has a base entry, of primary value 40,
        // the total is 40.
        for (ClassStats d : (ArrayList<ClassStats>)(ArrayList)rows)
        {
            ClassStats s = (ClassStats)objectMap.get(d);
            if (s != null)
            {
                total += getPrimaryValue(s);
            }
        }
        return total;
    }

    protected String getNameTitle()
    {
        return "Name";
    }

    // data handling
    // =========================================================================

    private class DifferenceComparator extends AbstractObjectTableModel.RowComparator
    {
        final DifferenceTable owner = DifferenceTable.this;

        public int compare(Object o1, Object o2)
        {
            int result;

            if (owner.getSortColumn() == DifferenceTable.DIFFERENCE_COLUMN)
            {
                Map objectMap = owner.getMap();
                ClassStats d0 = (ClassStats)objectMap.get(o1);
                ClassStats d1 = (ClassStats)objectMap.get(o2);
                // Each side's sort key is its own primary value minus its base entry's count, or
                // minus 0 without one. A row of 50 with base 80 gives -30, and a new row of 10
                // gives 10.
                long size0 = getOwnSize(owner, o1);
                long size1 = getOtherSize(owner, o2);

                long s0 = d0 == null ? 0 : getDiffCount(owner, d0);
                long s1 = d1 == null ? 0 : getDiffCount(owner, d1);

                size0 -= s0;
                size1 -= s1;

                SortingMode mode = ((SessionWindow)getViewOf(owner).getWindow()).getCurrentSession().getViewSettings().getSortingMode();
                // Absolute mode orders by magnitude, so in descending order -30 (magnitude 30)
                // comes before 10; signed mode puts 10 before -30.
                if (mode == SortingMode.ABSOLUTE_VALUE)
                {
                    result = compareLongs(Math.abs(size0), Math.abs(size1));
                }
                else
                {
                    result = compareLongs(size0, size1);
                }
                // The sign is flipped for descending order.
                return result * (owner.isDescending() ? -1 : 1);
            }
            else
            {
                // Columns other than the difference column use the superclass comparison.
                return super.compare(o1, o2);
            }
        }
    }

    /**
     * getOwnSize and getOtherSize both return the row's primary value; the comparator uses one for
     * each side.
     */
    static long getOwnSize(DifferenceTable t, Object o)
    {
        return t.getPrimaryValue(o);
    }

    static long getOtherSize(DifferenceTable t, Object o)
    {
        return t.getPrimaryValue(o);
    }

    static long getDiffCount(DifferenceTable t, ClassStats d)
    {
        return t.getCount(d);
    }

    static MemoryView getViewOf(DifferenceTable t)
    {
        return t.view;
    }
}
