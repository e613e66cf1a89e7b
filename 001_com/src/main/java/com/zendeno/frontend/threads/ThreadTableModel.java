package com.zendeno.frontend.threads;

import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.frontend.ui.panel.table.NodeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * The threads of the thread monitor view, one row per thread with its name, its group and the
 * thread that created it.
 */
public class ThreadTableModel extends NodeModel {
  private static final int COL_NAME = 0;
  private static final int COL_GROUP = 1;
  private static final int COL_PARENT = 2;

  private static final int COLUMN_COUNT = 3;

  private static final int NAME_WIDTH = 250;
  private static final int GROUP_WIDTH = 120;
  private static final int PARENT_WIDTH = 200;

  private final ThreadMonitorView view;

  public ThreadTableModel(ThreadMonitorView view) {
    super(view);
    this.view = view;
  }

  /**
   * Shows the threads, by name when the view settings say so.
   */
  public void setThreads(ArrayList threads) {
    if (view.getMonitorModel().isSortedByName()) {
      Collections.sort(threads, new Comparator<ThreadRecord>() {
        public int compare(ThreadRecord a, ThreadRecord b) {
          return String.valueOf(a.getThreadName()).compareToIgnoreCase(String.valueOf(b.getThreadName()));
        }
      });
    }
    setItems(threads);
  }

  /**
   * The rows keep the order of setThreads until a column header is clicked.
   */
  protected int getDefaultSortColumn() {
    return -1;
  }

  public ThreadRecord getRecord(int row) {
    return (ThreadRecord) getRowObject(row);
  }

  /**
   * The row of the thread with the id, or -1 if it is not shown.
   */
  public int indexOfThread(Long threadId) {
    for (int i = 0; i < getRowCount(); i++) {
      if (threadId.equals(getRecord(i).getThreadId())) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Makes the table show this model, unless it already does.
   */
  public void bindTable(JTable table) {
    if (table.getModel() != this) {
      attachTable(table);
    }
  }

  public void applyTableLayout(JTable table) {
    TableColumnModel columns = table.getColumnModel();
    for (int i = 0; i < columns.getColumnCount(); i++) {
      columns.getColumn(i).setPreferredWidth(getColumnWidth(columns.getColumn(i).getModelIndex()));
    }
  }

  public int getColumnCount() {
    return COLUMN_COUNT;
  }

  public String getColumnName(int column) {
    switch (column) {
      case COL_NAME:
        return "Thread name";
      case COL_GROUP:
        return "Thread group";
      case COL_PARENT:
        return "Parent thread";
      default:
        throw new IllegalArgumentException("column " + column);
    }
  }

  public Object getValueAt(int row, int column) {
    if (row >= getRowCount()) {
      return null;
    }
    ThreadRecord record = getRecord(row);
    switch (column) {
      case COL_NAME:
        return record.getThreadName();
      case COL_GROUP:
        return record.getGroupName();
      case COL_PARENT:
        return record.getParentName();
      default:
        throw new IllegalArgumentException("column " + column);
    }
  }

  protected boolean matchesFilter(Object o, String filter) {
    return com.common.base.swing.search.SearchMatcher.matches(((ThreadRecord) o).getThreadName(), filter, false);
  }

  protected int getColumnWidth(int column) {
    switch (column) {
      case COL_NAME:
        return NAME_WIDTH;
      case COL_GROUP:
        return GROUP_WIDTH;
      case COL_PARENT:
        return PARENT_WIDTH;
      default:
        return getDefaultColumnWidth(column);
    }
  }
}
