/*
 * Supplies a five-column table of MonitorUsageStats rows: a name column, then block count, block
 * duration, wait count and wait duration. The same column constants drive getValueAt, the header
 * names, the renderers, the widths and RowComparator, so a new column means extending every switch
 * and COLUMN_COUNT together. Row storage and selection come from the NodeModel base. This class
 * adds the column mapping and overrides the comparator, row-copy and filter hooks.
 */
package com.zendeno.frontend.threads;

import com.app.client.ui.TableRenderers.StyledCellRenderer;
import com.common.base.swing.search.SearchMatcher;
import com.zendeno.core.heap.MonitorUsageStats;
import com.zendeno.frontend.ui.panel.table.NodeModel;

import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Long;

public class MonitorStatisticsTableModel extends NodeModel {
  private static final int DEFAULT_WIDTH = 70;

  /**
   * Column indexes; the order here is the on-screen order and must run from 0 to COLUMN_COUNT-1
   * without gaps.
   */
  private static final int COL_NAME            = 0;
  private static final int COL_BLOCK_COUNT     = 1;
  private static final int COL_BLOCK_DURATION  = 2;
  private static final int COL_WAIT_COUNT      = 3;
  private static final int COL_WAIT_DURATION   = 4;

  private static final int COLUMN_COUNT = 5;

  private static final int NAME_WIDTH = 180;
  private static final int SECONDARY_COUNT_WIDTH = 70;
  private static final int DURATION_WIDTH = 80;
  private static final int COUNT_WIDTH = 70;
  private static final int WAIT_DURATION_WIDTH = 80;

  private StyledCellRenderer  nameRenderer;
  private StyledCellRenderer  countRenderer;
  private DurationRenderer    durationRenderer;

  private String              nameColumnTitle;

  /**
   * A null title falls back to "Description" for the first column header.
   */
  public MonitorStatisticsTableModel(MonitorStatisticsPanel view, String columnTitle) {
    super(view);
    if (columnTitle == null) {
      columnTitle = "Description";
    }
    nameColumnTitle = columnTitle;
    // Counts are right-aligned and names left-aligned; both duration columns share one
    // DurationRenderer.
    countRenderer = new StyledCellRenderer(SwingConstants.RIGHT, false, true);
    durationRenderer = new DurationRenderer();
    nameRenderer = new StyledCellRenderer(SwingConstants.LEFT, false, true);
  }

  public Object getValueAt(int rowIndex, int colIndex) {
    // Indexes at or past the row count yield null instead of throwing.
    if (rowIndex >= getRowCount()) {
      return null;
    }

    // Reading any cell also updates the name renderer: it gets the selected item when the selected
    // row is read and null for every other row, so its state reflects the row read most recently.
    if (rowIndex == selectedRow) {
      nameRenderer.setSelectedItem(getSelectedItem());
    }
    else {
      nameRenderer.setSelectedItem(null);
    }

    MonitorUsageStats stats = getStatisticsAt(rowIndex);
    switch (colIndex) {
    case COL_NAME:
      return stats.getName();
    // Column-to-getter mapping: block count uses getSampleCount, block duration getTotalTime, wait
    // count getMaxCount and wait duration getLastTime; RowComparator sorts on the same pairs.
    case COL_BLOCK_COUNT:
      return _Integer.valueOf(stats.getSampleCount());
    case COL_BLOCK_DURATION:
      return _Long.valueOf(stats.getTotalTime());
    case COL_WAIT_COUNT:
      return _Integer.valueOf(stats.getMaxCount());
    case COL_WAIT_DURATION:
      return _Long.valueOf(stats.getLastTime());
    default:
      throw new IllegalArgumentException("column " + colIndex);
    }  
  }

  protected boolean matchesFilter(Object o, String filter) {
    // Filtering tests only the name of each row.
    return SearchMatcher.matches(((MonitorUsageStats) o).getName(), filter, false);
  }

  public int getColumnCount() {
    return COLUMN_COUNT;
  }

  public String getColumnName(int col) {
    switch (col) {
    case COL_NAME:
      return nameColumnTitle;
    case COL_BLOCK_COUNT:
      return "Block count";
    case COL_BLOCK_DURATION:
      return "Block duration";
    case COL_WAIT_COUNT:
      return "Wait count";
    case COL_WAIT_DURATION:
      return "Wait duration";
    default:
      throw new IllegalArgumentException("column " + col);
    }
  }

  public TableCellRenderer getColumnRenderer(int col) {
    switch (col) {
    case COL_NAME:
      return nameRenderer;
    case COL_BLOCK_COUNT:
    case COL_WAIT_COUNT:
      return countRenderer;
    case COL_BLOCK_DURATION:
    case COL_WAIT_DURATION:
      return durationRenderer;
    default:
      throw new IllegalArgumentException("column " + col);
    }
  }

  /**
   * Per-column widths, used alongside the flat default below.
   */
  protected int getColumnWidth(int col) {
    switch (col) {
    case COL_NAME:
      return NAME_WIDTH;
    case COL_BLOCK_COUNT:
      return SECONDARY_COUNT_WIDTH;
    case COL_BLOCK_DURATION:
      return DURATION_WIDTH;
    case COL_WAIT_COUNT:
      return COUNT_WIDTH;
    case COL_WAIT_DURATION:
      return WAIT_DURATION_WIDTH;
    default:
      throw new IllegalArgumentException("column " + col);
    }
  }

  /**
   * Returns 70 for every column, whatever the index.
   */
  protected int getDefaultColumnWidth(int col) {
    switch (col) {
    default:
      return DEFAULT_WIDTH;
    }
  }

  public MonitorUsageStats getStatisticsAt(int index) {
    return (MonitorUsageStats) getItemAt(index);
  }

  /**
   * Linear scan over the rows using equals; returns -1 when the stats object is not present.
   */
  public int indexOf(MonitorUsageStats stats) {
    int count = getRowCount();
    for (int i = 0; i < count; i++) {
      if (getStatisticsAt(i).equals(stats)) {
        return i;
      }
    }
    return -1;
  }

  protected Comparator<Object> createComparator() {
    return new RowComparator();
  }

  /**
   * Shallow copy: a new list holding the same row objects.
   */
  protected ArrayList<? extends Object> copyRows(ArrayList<? extends Object> rows) {
    return new ArrayList<Object>(rows);
  }

  protected int getDefaultSortColumn() {
    return COL_NAME;
  }

  // ======================================================================
  // Implementation of private classes
  // ======================================================================

  private class RowComparator implements Comparator<Object> {
    /**
     * Orders two rows by the current sort column, then flips the sign for descending order; e.g.
     * sample counts 3 and 7 give -1 ascending and 1 descending.
     */
    public int compare(Object o1, Object o2) {
      MonitorUsageStats stats1 = (MonitorUsageStats) o1;
      MonitorUsageStats stats2 = (MonitorUsageStats) o2;

      int compare = 0;
      // An unknown sort column leaves compare at 0, so all rows count as equal.
      switch (getSortColumn()) {
      case COL_NAME:
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        compare = stats1.getName().compareTo(stats2.getName());
        break;
      case COL_BLOCK_COUNT:
        compare = compareInts(stats1.getSampleCount(), stats2.getSampleCount());
        break;
      case COL_BLOCK_DURATION:
        compare = compareLongs(stats1.getTotalTime(), stats2.getTotalTime());
        break;
      case COL_WAIT_COUNT:
        compare = compareInts(stats1.getMaxCount(), stats2.getMaxCount());
        break;
      case COL_WAIT_DURATION:
        compare = compareLongs(stats1.getLastTime(), stats2.getLastTime());
        break;
      }

      return compare * (isSortDescending() ? -1 : 1);
    }

    /**
     * Identity equality: two comparator instances are never equal.
     */
    public boolean equals(Object obj) {
      return obj == this;
    }

    /**
     * Returns only -1, 0 or 1 by comparing the values, which avoids the overflow that subtracting
     * two longs or ints could produce.
     */
    private int compareLongs(long v1, long v2) {
      if (v1 < v2) {
        return -1;
      }
      else if (v1 > v2) {
        return 1;
      }
      return 0;
    }

    private int compareInts(int v1, int v2) {
      if (v1 < v2) {
        return -1;
      }
      else if (v1 > v2) {
        return 1;
      }
      return 0;
    }
  }
}
