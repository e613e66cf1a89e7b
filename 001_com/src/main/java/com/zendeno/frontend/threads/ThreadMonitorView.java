/*
 * Displays the session's threads in a table, with a list underneath that shows the monitors of the
 * selected thread. refresh asks the snapshot controller for data when it has some and is neither
 * loading nor pending, and it shows a wait cursor while doing so. refreshThreads copies the parent
 * view's thread set and then, on the Swing event thread, swaps it into the ThreadTableModel while
 * keeping the selected thread and the stack list position. Table row selection drives
 * valueChanged, which rebuilds the lower list each time.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.ThreadsView;
import com.zendeno.frontend.views.ViewIds;
import com.zendeno.frontend.config.options.MonitorOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.ui.panel.table.AbstractTableView;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.viewtools.MethodPopupList;
import com.zendeno.frontend.viewtools.StackTraceFormatter;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.zendeno.frontend.views.settings.ThreadMonitorSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ThreadMonitorView extends AbstractTableView implements ListSelectionListener, ViewIds {
  private static final String VIEW_ID = "zendeno.views.threads.monitor";

  /**
   * Created only for dockable views, so getHelpContext returns null otherwise.
   */
  private ThreadMonitorSettings threadMonitorGraph;
  private MethodPopupList       stackList;
  private JScrollPane           scrollPane;

  public ThreadMonitorView(ThreadsView owner) {
    super(owner);
    setTitle("Thread Monitor");
  }

  public void onActivate() {
    super.onActivate();
    // Reapplies the table model's column layout each time the view becomes active.
    updateTableLayout();
  }

  public void updateState() {
    ((ThreadTableModel) getModel()).bindTable(getTable());
    // Manual refresh is offered only when the snapshot controller is not live.
    setRefreshable(!((SessionWindow) getSession()).getSnapshotController().isLive());
  }

  public int getPreferredPosition() {
    return ((SessionWindow) getSession()).getSessionCount();
  }

  public void refresh() {
    super.refresh();

    final ListenerRegistry snapshotController = ((SessionWindow) getSession()).getSnapshotController();
    // Skips the request when there is no data, a load is running or a request is already pending,
    // so repeated refreshes do not stack requests.
    if (!snapshotController.hasData() || snapshotController.isLoading() || snapshotController.isPending()) {
      return;
    }

    // refreshThreads is where this class clears the wait cursor again.
    showWaitCursor();
    snapshotController.requestData();
  }

  public void valueChanged(ListSelectionEvent evt) {
    // A fresh model is built each time, so with no selection the list ends up empty; e.g.
    // deselecting all rows clears the shown monitors.
    DefaultListModel listModel = new DefaultListModel();
    int selIndex = getTable().getSelectedRow();
    if (selIndex > -1) {
      ThreadRecord thread = ((ThreadTableModel) getModel()).getRecord(selIndex);
      StackTraceFormatter.fillModelFromEntries(((SessionWindow) getSession()).getMainView(), listModel,
                                               thread.getMonitors());
    }
    stackList.setModel(listModel);
  }

  public SettingsPanel getHelpContext() {
    return threadMonitorGraph;
  }

  public String getViewId() {
    return VIEW_ID;
  }

  public String getExportName() {
    return "ThreadMonitor";
  }

  public MonitorOptions getMonitorModel() {
    return ((SessionWindow) getSession()).getCurrentSession().getMonitorOptions();
  }

  public boolean isViewEnabled(String id) {
    // Enabled only for the "threads" id, and only while the view is on screen.
    return id.equals("threads") && isShowing();
  }

  public synchronized void refreshThreads() {
    final JTable theTable = getTable();
    Set candidates = ((ThreadsView) getParentView()).getThreads();
    // With no thread set, only the cursor is cleared and the table is left as it is.
    if (candidates == null) {
      clearCursor();
      return;
    }
    Iterator it = candidates.iterator();
    // The set is copied on the calling thread, so the event-thread task works on its own list.
    final ArrayList threadList = new ArrayList();
    while (it.hasNext()) {
      threadList.add((ThreadRecord) it.next());
    }

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        int selectedRow = theTable.getSelectedRow();
        int stackRow = getStackList(ThreadMonitorView.this).getSelectedIndex();
        // The selection is remembered by thread id rather than by row, because setThreads can
        // reorder rows; e.g. thread 17 at row 4 may sit at row 2 afterwards, and row 2 is then
        // selected.
        Long selectedThread = null;
        ThreadTableModel model = ((ThreadTableModel) getTableModelOf(ThreadMonitorView.this));

        if (selectedRow > -1) {
          selectedThread = model.getRecord(selectedRow).getThreadId();
        }

        model.setThreads(threadList);

        if (selectedRow > -1 && selectedThread != null) {
          int newRow = model.indexOfThread(selectedThread);
          if (newRow > -1) {
            // Selecting the row fires valueChanged, which rebuilds the stack list, so the old
            // stack index is restored afterwards and only if it still fits the new list.
            theTable.getSelectionModel().setSelectionInterval(newRow, newRow);
            theTable.scrollRectToVisible(theTable.getCellRect(newRow, 0, true));
            if (stackRow < getStackList(ThreadMonitorView.this).getModel().getSize()) {
              getStackList(ThreadMonitorView.this).setSelectedIndex(stackRow);
            }
          }
        }
        // Runs on every path of the task, clearing the cursor even when no selection is restored.
        finishRefresh(ThreadMonitorView.this);
      }
    });
  }

  static MethodPopupList getStackList(ThreadMonitorView o) {
    return o.stackList;
  }

  static NodeModel getTableModelOf(ThreadMonitorView o) {
    return o.getModel();
  }

  static void finishRefresh(ThreadMonitorView o) {
    o.clearCursor();
  }

  protected void createComponents() {
    super.createComponents();
    if (isDockable()) {
      threadMonitorGraph = new ThreadMonitorSettings((SessionWindow) getSession());
    }
    stackList = new MethodPopupList((SessionWindow) getSession());
    scrollPane = new JScrollPane(stackList);
    // A tiny preferred size lets the split pane shrink the stack list freely.
    Dimension d = new Dimension(10, 10);
    scrollPane.setPreferredSize(d);
  }

  protected void layoutComponents() {
    super.layoutComponents();
    JPanel contentPanel = getContentPanel();
    contentPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 0.0;
    g.anchor = GridBagConstraints.WEST;
    g.insets = new Insets(3, 3, 3, 3);

    contentPanel.add(new JLabel("Filtered stack trace for thread creation:"), g);

    g.gridy = 1;
    g.weighty = 1.0;
    g.weightx = 1.0;
    g.fill = GridBagConstraints.BOTH;
    g.anchor = GridBagConstraints.CENTER;
    contentPanel.add(scrollPane, g);
    JSplitPane splitPane = getSplitPane();
    // A resize weight of 1.0 gives all extra space to the split pane's first component; the
    // divider starts 300 pixels in.
    splitPane.setResizeWeight(1.0);
    splitPane.setDividerLocation(300);
    splitPane.setOneTouchExpandable(true);
  }

  protected void addListeners() {
    super.addListeners();
    // Row selection changes drive valueChanged.
    this.getTable().getSelectionModel().addListSelectionListener(this);
  }

  protected ThreadTableModel createTableModel() {
    return new ThreadTableModel(this);
  }

  public ViewOptions getViewOptions() {
    return getMonitorModel();
  }

  protected boolean isRefreshable() {
    return true;
  }

  protected void updateTableLayout() {
    ((ThreadTableModel) getModel()).applyTableLayout(getTable());
  }

  public String getTitle() {
    return "Threads";
  }

  protected boolean isAutoRefresh() {
    return true;
  }

  /**
   * Builds a new ThreadTableModel on each call rather than returning the existing one.
   */
  protected NodeModel getTableModel() {
    return createTableModel();
  }
}
