/*
 * Table model listing monitor contention events, one ObjectRecord per row, with six fixed columns
 * plus an optional seventh for the owning thread. The owning MonitorsView supplies the filter
 * settings that applyFilter applies. Thread and class names are resolved through
 * MonitorDescriptions against the session's main view. RowComparator reads the current sort column
 * and direction from the table each time it compares. Column indexes are positional, so the
 * optional owning-thread column must stay last at index 6.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.heap.ObjectRecord;
import com.zendeno.core.heap.RootType;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.TimeFormatter;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.app.client.ui.TableRenderers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.regex.Matcher;

import javax.swing.table.TableCellRenderer;

import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Long;

public class MonitorContentionTable extends NodeModel {
    /**
     * Covers columns 0 to 5; getColumnCount adds one when the owning-thread column is shown.
     */
    private static final int BASE_COLUMN_COUNT = 6;

    private static final int SORT_DURATION = 1;
    private static final int DEFAULT_WIDTH = 70;

    private static final int COL_TIME = 0;
    private static final int COL_DURATION = 1;
    private static final int COL_TYPE = 2;
    private static final int COL_MONITOR_ID = 3;
    private static final int COL_MONITOR_CLASS = 4;
    private static final int COL_WAITING_THREAD = 5;
    private static final int COL_OWNING_THREAD = 6;

    private static final int TIME_WIDTH = 80;
    private static final int DURATION_WIDTH = 80;
    private static final int TYPE_WIDTH = 80;
    private static final int ID_WIDTH = 70;
    private static final int CLASS_WIDTH = 150;
    private static final int WAITING_WIDTH = 180;
    private static final int OWNER_WIDTH = 180;

    /**
     * Used for the time column, not the duration column.
     */
    private ContentionTimeRenderer durationRenderer;
    private EventTypeRenderer typeRenderer;
    private TableRenderers.StyledCellRenderer textRenderer;
    private TableRenderers.StyledCellRenderer idRenderer;
    /**
     * Used for the duration column.
     */
    private DurationRenderer timeRenderer;

    /**
     * Controls whether column 6 exists and whether applyFilter matches the owning-thread name.
     */
    private boolean showOwningThread;

    private MonitorsView owner;

    public MonitorContentionTable(MonitorsView owner, boolean showOwningThread) {
        super(owner);
        this.owner = owner;
        this.showOwningThread = showOwningThread;

        // Relative mode with units is on, so the time column shows the offset from the session
        // start rather than an absolute timestamp.
        durationRenderer = new ContentionTimeRenderer((SessionWindow) owner.getSessionWindow(), true, true, TimeFormatter.Precision.DEFAULT);
        typeRenderer = new EventTypeRenderer();
        idRenderer = new TableRenderers.StyledCellRenderer(4, false, true);
        timeRenderer = new DurationRenderer();
        textRenderer = new TableRenderers.StyledCellRenderer(2, false, true);
    }

    /**
     * Notifies the view only on a real change, so setting the same value again does not rebuild
     * the columns.
     */
    public void setShowOwningThread(boolean flag) {
        boolean changed = showOwningThread != flag;
        showOwningThread = flag;

        if (changed) getTableView().columnsChanged();
    }

    /**
     * Quick search checks the owning-thread name even when that column is hidden, unlike
     * applyFilter.
     */
    protected boolean matchesFilter(Object object, String pattern) {
        ObjectRecord record = (ObjectRecord) object;
        return com.common.base.swing.search.SearchMatcher.matches(monitorClassName(record), pattern, false)
                || com.common.base.swing.search.SearchMatcher.matches(waitingThreadName(record), pattern, false)
                || com.common.base.swing.search.SearchMatcher.matches(owningThreadName(record), pattern, false);
    }

    private FrontendSession getDataModel() {
        return ((SessionWindow) owner.getSessionWindow()).getMainView();
    }

    /**
     * A row index past the end returns null instead of failing.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex >= getRowCount()) return null;

        // The text renderer is shared by three columns, so the highlight state is set here per
        // row. JTable calls getValueAt before asking the renderer for its component, so the state
        // is in place when the cell paints.
        if (rowIndex == highlightRow) textRenderer.setHighlightText(getFilterText());
        else textRenderer.setHighlightText(null);

        ObjectRecord record = getRowObject(rowIndex);

        // ObjectRecord fields carry the event data: id is the time, depth the duration, index the
        // monitor id, totalSize the waiting thread and shallowSize the owning thread.
        switch (columnIndex) {
            case COL_TIME:
                return _Long.valueOf(record.getId());
            case COL_DURATION:
                return _Long.valueOf(record.getDepth());
            case COL_TYPE:
                return record.getKind();
            case COL_MONITOR_ID:
                return _Integer.valueOf(record.getIndex());
            case COL_MONITOR_CLASS:
                return monitorClassName(record);
            case COL_WAITING_THREAD:
                return waitingThreadName(record);
            case COL_OWNING_THREAD:
                return owningThreadName(record);
            default:
                throw new IllegalArgumentException(new StringBuffer().append("column ").append(columnIndex).toString());
        }
    }

    public int getColumnCount() {
        if (showOwningThread) {
            return BASE_COLUMN_COUNT + 1;
        }
        return BASE_COLUMN_COUNT;
    }

    public String getColumnName(int column) {
        switch (column) {
            case COL_TIME:
                return "Time";
            case COL_DURATION:
                return "Duration";
            case COL_TYPE:
                return "Type";
            case COL_MONITOR_ID:
                return "Monitor ID";
            case COL_MONITOR_CLASS:
                return "Monitor class";
            case COL_WAITING_THREAD:
                return "Waiting thread";
            case COL_OWNING_THREAD:
                return "Owning thread";
            default:
                throw new IllegalArgumentException(new StringBuffer().append("column ").append(column).toString());
        }
    }

    /**
     * The three name columns share textRenderer, which is why its highlight is reset in
     * getValueAt.
     */
    public TableCellRenderer getColumnRenderer(int column) {
        switch (column) {
            case COL_TIME:
                return durationRenderer;
            case COL_DURATION:
                return timeRenderer;
            case COL_TYPE:
                return typeRenderer;
            case COL_MONITOR_ID:
                return idRenderer;
            case COL_MONITOR_CLASS:
            case COL_WAITING_THREAD:
            case COL_OWNING_THREAD:
                return textRenderer;
            default:
                throw new IllegalArgumentException(new StringBuffer().append("column ").append(column).toString());
        }
    }

    protected int getColumnWidth(int column) {
        switch (column) {
            case COL_TIME:
                return TIME_WIDTH;
            case COL_DURATION:
                return DURATION_WIDTH;
            case COL_TYPE:
                return TYPE_WIDTH;
            case COL_MONITOR_ID:
                return ID_WIDTH;
            case COL_MONITOR_CLASS:
                return CLASS_WIDTH;
            case COL_WAITING_THREAD:
                return WAITING_WIDTH;
            case COL_OWNING_THREAD:
                return OWNER_WIDTH;
            default:
                throw new IllegalArgumentException(new StringBuffer().append("column ").append(column).toString());
        }
    }

    /**
     * Any column without its own width falls back to 70.
     */
    protected int getDefaultColumnWidth(int column) {
        return DEFAULT_WIDTH;
    }

    public ObjectRecord getRowObject(int row) {
        return (ObjectRecord) getRowItem(row);
    }

    /**
     * Linear scan using equals, returning -1 when the record is not among the current rows.
     */
    public int indexOfRow(ObjectRecord record) {
        int rows = getRowCount();
        for (int i = 0; i < rows; ++i) if (getRowObject(i).equals(record)) return i;
        return -1;
    }

    protected Comparator<Object> createComparator() {
        return new RowComparator();
    }

    /**
     * Each record must pass three checks in order: event type, duration threshold, then the name
     * patterns. A record that fails any check is skipped.
     */
    protected ArrayList<? extends Object> applyFilter(ArrayList<? extends Object> records) {
        MonitorFilter filter = owner.getFilter();
        int type = filter.getTypeFilter();
        int duration = filter.getThreshold();
        Matcher[] matchers = filter.getMatchers();

        ArrayList filteredRecords = new ArrayList<Object>();
        for (ObjectRecord record : (ArrayList<ObjectRecord>) records) {
            RootType kind = record.getKind();
            // type filter: 1 keeps only waited events, 2 only blocked ones
            if (type != 0) {
                // Type values other than 0, 1 and 2 keep every kind.
                if (type == 1 && kind != RootType.WAITED) continue;
                if (type == 2 && kind != RootType.BLOCKED) continue;
            }

            // The depth is divided by 1000 with integer division before comparison. With a
            // threshold of 3, a depth of 2999 gives 2 and is dropped, while 3000 gives 3 and is
            // kept. A threshold of 0 disables the check.
            if (duration != 0) if (record.getDepth() / 1000 < duration) continue;

            // Null matchers keep every record. Otherwise, at least one of the names must match
            // fully. The owning-thread name counts only while its column is shown.
            if (matchers == null || matchesAny(monitorClassName(record), matchers)
                    || matchesAny(waitingThreadName(record), matchers)
                    || (showOwningThread && matchesAny(owningThreadName(record), matchers)))
                filteredRecords.add(record);
        }

        return filteredRecords;
    }

    /**
     * Each Matcher is reset onto the text and reused, so the array holds state across calls.
     * matches() requires the whole string to match, not a substring. Null entries are skipped, and
     * an empty array matches nothing.
     */
    private boolean matchesAny(String text, Matcher[] matchers) {
        for (Matcher matcher : matchers)
            if (matcher != null) {
                matcher.reset(text);
                if (matcher.matches()) return true;
            }

        return false;
    }

    protected int getDefaultSortColumn() {
        return COL_TIME;
    }

    /**
     * The owning thread is identified by the record's shallowSize value.
     */
    private String owningThreadName(ObjectRecord record) {
        return MonitorDescriptions.getThreadLabel(getDataModel(), record.getShallowSize());
    }

    /**
     * The waiting thread is identified by the record's totalSize value.
     */
    private String waitingThreadName(ObjectRecord record) {
        return MonitorDescriptions.getThreadLabel(getDataModel(), record.getTotalSize());
    }

    private String monitorClassName(ObjectRecord record) {
        return MonitorDescriptions.getMonitorClassName(getDataModel(), record);
    }

    /**
     * Compares rows on the table's current sort column and flips the result for descending order.
     * Ties are broken by time, newest first, regardless of direction.
     */
    private class RowComparator implements Comparator<Object> {
        final MonitorContentionTable table;

        private RowComparator() {
            table = MonitorContentionTable.this;
        }

        public int compare(Object o1, Object o2) {
            ObjectRecord r1 = (ObjectRecord) o1;
            ObjectRecord r2 = (ObjectRecord) o2;

            int column = table.getSortColumn();

            // Any column without a case leaves compare at 0, so the time tie-break decides.
            int compare = 0;
            switch (column) {
                case COL_TIME:
                    compare = compareLongs(r1.getId(), r2.getId());
                    break;
                case COL_DURATION:
                    compare = compareInts(r1.getDepth(), r2.getDepth());
                    break;
                case COL_TYPE:
                    compare = compareInts(r1.getKind().ordinal(), r2.getKind().ordinal());
                    break;
                case COL_MONITOR_ID:
                    compare = compareInts(r1.getIndex(), r2.getIndex());
                    break;
                case COL_MONITOR_CLASS:
                    compare = table.monitorClassName(r1).compareTo(table.monitorClassName(r2));
                    break;
                case COL_WAITING_THREAD:
                    compare = table.waitingThreadName(r1).compareTo(table.waitingThreadName(r2));
                    break;
                case COL_OWNING_THREAD:
                    compare = table.owningThreadName(r1).compareTo(table.owningThreadName(r2));
                default:
                    break;
            }

            // The tie-break is not scaled by the direction flag. For example, sorting by duration
            // with equal depths and ids 10 and 20 returns 1 for (10, 20), so id 20 comes first in
            // both directions.
            if ((column != COL_TIME) && compare == 0) return -1 * compareLongs(r1.getId(), r2.getId());
            return (table.isSortDescending() ? -1 : 1) * compare;
        }

        /**
         * Identity equality: two comparator instances are never equal.
         */
        public boolean equals(Object o) {
            return o == this;
        }

        /**
         * Explicit comparisons avoid the overflow that subtracting two longs could cause.
         */
        private int compareLongs(long i1, long i2) {
            if (i1 < i2) return -1;
            if (i1 > i2) return 1;
            return 0;
        }

        private int compareInts(int i1, int i2) {
            if (i1 < i2) return -1;
            if (i1 > i2) return 1;
            return 0;
        }

        /**
         * Orders false before true.
         */
        public int compareBooleans(boolean b1, boolean b2) {
            if (b1 == b2) return 0;
            if (!b1 & b2) return -1;
            return 1;
        }
    }
}
