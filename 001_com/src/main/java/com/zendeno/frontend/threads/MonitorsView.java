/*
 * A base class for views that list monitor events, meaning threads that waited for a monitor or
 * were blocked on one. A subclass supplies the frame type to listen for and how to request it
 * (onUpdate), and says whether batches build up. Frames arrive through onCommand and are added to
 * the history on the Swing event thread. refreshHistory then hands a copy of the history to the
 * table model. Selecting a row shows a text description of that event's monitor in the area below
 * the table.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.TruncatedList;
import com.zendeno.core.heap.ObjectRecord;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.views.ThreadsViewContainer;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.views.ViewIds;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A table of monitor events: threads that waited for a monitor or were blocked on it. The events
 * can be filtered by type, duration and name, and the monitor of the selected event is described
 * below the table. Views that keep a history add each batch of events to it; the others show only
 * the latest batch.
 */
public abstract class MonitorsView extends DockableView<SessionWindow> implements CommandEventListener, ViewIds {
    /**
     * Raw list of ObjectRecord events. onCommand changes it only inside invokeLater, so in that
     * path it is only touched on the event thread.
     */
    private ArrayList history = new ArrayList();
    private MonitorContentionTable model;
    private MonitorFilter filter;
    private JTable table;
    private JTextArea detailArea;
    private JLabel statusLabel;
    private JLabel recordingHint;

    protected MonitorsView(ThreadsViewContainer owner) {
        this(owner, owner.getSettings());
    }

    protected MonitorsView(ThreadsViewContainer owner, ValueColumn<SessionWindow> availability) {
        super((ViewGroup)owner, availability);
        setName(getTitle());
        // Registers this view for frames of the subclass's item type; onCommand handles them.
        getMainWindow().getSnapshotController().addListener(getItemType(), this);
    }

    public abstract String getViewId();

    public abstract String getTypeName();

    /**
     * Asks for the monitor events of this view.
     */
    protected abstract void onUpdate(ListenerRegistry listeners);

    /**
     * The id under which the view answers isViewEnabled.
     */
    protected abstract String getShortName();

    /**
     * The class of the frames that carry the events of this view.
     */
    protected abstract Class getItemType();

    public abstract ViewOptions getDetailView();

    protected abstract boolean keepsHistory();

    public SessionWindow getSessionWindow() {
        return getMainWindow();
    }

    public boolean isViewEnabled(String viewId) {
        // Answers true only for this view's short name, and only while the view is on screen.
        return getShortName().equals(viewId) && isShowing();
    }

    public void onActivate() {
        // Each activation asks for fresh events rather than showing old data only.
        update();
    }

    /**
     * Drops the events of the earlier data.
     */
    public void onClear() {
        history.clear();
        refreshHistory();
    }

    public void update() {
        // The snapshot controller is the registry handed to the subclass's request.
        onUpdate(getMainWindow().getSnapshotController());
    }

    public void onCommand(CommandEvent event) {
        // The items are taken out on the calling thread; the history is changed on the event
        // thread.
        final List<ObjectRecord> items = ((TruncatedList)event.getFrame()).getItems();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Example: batches of 3 then 2 events leave 5 rows in a view that keeps history,
                // but only the latest 2 in one that does not.
                if (!keepsHistory()) {
                    history.clear();
                }
                history.addAll(items);
                refreshHistory();
            }
        });
    }

    public ArrayList getHistory() {
        return history;
    }

    /**
     * Shows the events of the history again, and ends the loading message.
     */
    public void refreshHistory() {
        ensureComponents();
        // The model gets a copy, so later batches added to the history do not change the rows it
        // holds.
        model.setItems(new ArrayList(history));
        // Replacing the status text also ends the message set by showLoading.
        statusLabel.setText(history.size() + " events");
    }

    protected void showLoading() {
        ensureComponents();
        statusLabel.setText("Loading monitor events ...");
    }

    protected void setRecordingHintVisible(boolean visible) {
        ensureComponents();
        recordingHint.setVisible(visible);
    }

    public MonitorFilter getFilter() {
        ensureComponents();
        return filter;
    }

    public void onFilterChanged() {
        // Does nothing before the components are created, since there is no model yet to refresh.
        if (model != null) {
            model.refresh();
        }
    }

    protected void createComponents() {
        super.createComponents();
        model = new MonitorContentionTable(this, true);
        table = new JTable();
        model.attachTable(table);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                showSelectedMonitor();
            }
        });
        filter = new MonitorFilter(this);
        detailArea = new JTextArea(2, 40);
        detailArea.setEditable(false);
        statusLabel = new JLabel(" ");
        recordingHint = new JLabel("Monitor events are not recorded at the moment.");
        // Hidden until a subclass calls setRecordingHintVisible(true).
        recordingHint.setVisible(false);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        JPanel status = new JPanel(new BorderLayout());
        status.add(statusLabel, BorderLayout.WEST);
        status.add(recordingHint, BorderLayout.EAST);

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(detailArea));
        // A resize weight of 1.0 gives all extra height to the table, while the two-row detail
        // area keeps its size.
        splitPane.setResizeWeight(1.0);

        JPanel content = getContentPanel();
        content.setLayout(new BorderLayout());
        content.add(filter, BorderLayout.NORTH);
        content.add(splitPane, BorderLayout.CENTER);
        content.add(status, BorderLayout.SOUTH);
    }

    public String getExportName() {
        return getTypeName();
    }

    protected boolean supportsExport() {
        return true;
    }

    protected boolean exportView(PrintWriter out, File file) {
        // Export writes the table as HTML, using the columns and rows the JTable shows.
        HtmlTable.writeTable(out, table, file);
        return true;
    }

    private void showSelectedMonitor() {
        int row = table.getSelectedRow();
        // A selection beyond the model's row count, or no selection at all, clears the description
        // instead of reading a missing row.
        if (row < 0 || row >= model.getRowCount()) {
            detailArea.setText("");
        } else {
            detailArea.setText(MonitorDescriptions.describeMonitor(getMainWindow().getMainView(), model.getRowObject(row)));
        }
    }
}
