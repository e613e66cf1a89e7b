package com.zendeno.frontend.views.threads;

import com.app.client.export.HtmlImages;
import com.zendeno.api.platform.structures.ThreadInfo;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.core.model.ThreadNode;
import com.zendeno.core.model.ViewState;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.chart.ChartOptions;
import com.zendeno.frontend.threads.ThreadContextMenu;
import com.zendeno.frontend.threads.ThreadStateChart;
import com.zendeno.frontend.threads.UsagesFilter;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.views.ThreadsView;
import com.zendeno.frontend.views.ViewIds;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The thread history: one bar per thread showing its states over time. The threads can be
 * filtered by whether they are alive and by their names.
 */
public class ThreadListView extends DockableView<SessionWindow> implements ViewIds {
    private static final String VIEW_ID = "zendeno.views.threads.history";

    /**
     * Thread times are kept in units of this many ticks on the time axis of the chart.
     */
    private static final long TIME_DIVISOR = 10000L;

    private ThreadsView parent;
    private ChartOptions options = new ChartOptions();
    private ThreadRowModel model = new ThreadRowModel();
    private Map<Long, ThreadNode> nodes = new LinkedHashMap<Long, ThreadNode>();
    private Map<ViewState, Map<Long, ThreadNode>> savedStates = new WeakHashMap<ViewState, Map<Long, ThreadNode>>();
    private ThreadStateChart chart;
    private UsagesFilter filter;
    private boolean active;
    private int snapshotTime;

    /** A copy of the section's availability, to which Deadlock Detection adds the monitor contentions. */
    public ThreadListView(ThreadsView parent) {
        super(parent, parent.getFactory().get());
        this.parent = parent;
        setName("Thread History");
    }

    public String getViewId() {
        return VIEW_ID;
    }

    public SessionWindow getSessionWindow() {
        return getMainWindow();
    }

    public boolean isViewEnabled(String viewId) {
        return THREADS.equals(viewId) && isShowing();
    }

    public TreeModel getModel() {
        return model;
    }

    public ThreadStateChart getStateChart() {
        ensureComponents();
        return chart;
    }

    public ThreadStateChart getChart() {
        return getStateChart();
    }

    public ChartOptions getOptions() {
        return options;
    }

    public ChartOptions getSettings() {
        return options;
    }

    /**
     * The earliest start of a shown thread on the time axis of the chart.
     */
    public synchronized int getOrigin() {
        int origin = Integer.MAX_VALUE;
        for (ThreadNode node : model.rows) {
            origin = Math.min(origin, (int)(node.getThread().getThreadStartTime() / TIME_DIVISOR));
        }
        return origin == Integer.MAX_VALUE ? 0 : origin;
    }

    /**
     * The latest time that a shown thread has data for, at least that of the latest thread
     * snapshot, up to which the threads have kept their last states.
     */
    public synchronized int getEndTime() {
        int end = snapshotTime;
        for (ThreadNode node : model.rows) {
            int count = node.getStats().getCount();
            if (count > 0) {
                end = Math.max(end, node.getStats().getTimes()[count - 1]);
            }
            end = Math.max(end, (int)(node.getThread().getThreadEndTime() / TIME_DIVISOR));
        }
        return end;
    }

    /**
     * Adds the states of the latest thread snapshot to the bars of the threads.
     */
    public void updateThreads() {
        Set<ThreadInfo> threads = parent.getThreads();
        if (threads == null) {
            return;
        }
        synchronized (this) {
            for (ThreadInfo info : threads) {
                ThreadRecord record = (ThreadRecord)info;
                int[] times = record.getStateDurations();
                if (times.length > 0) {
                    snapshotTime = Math.max(snapshotTime, times[times.length - 1]);
                }
                ThreadNode node = nodes.get(record.getThreadId());
                if (node == null) {
                    nodes.put(record.getThreadId(), new ThreadNode(record));
                } else {
                    node.setThread(record);
                }
            }
        }
        onFilterChanged();
    }

    /**
     * Shows the threads that pass the alive or dead choice and the name filter.
     */
    public void onFilterChanged() {
        final List<ThreadNode> rows = new ArrayList<ThreadNode>();
        synchronized (this) {
            for (ThreadNode node : nodes.values()) {
                if (isShown(node)) {
                    rows.add(node);
                }
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                model.setRows(rows);
                if (chart != null && active) {
                    chart.repaint();
                }
            }
        });
    }

    private boolean isShown(ThreadNode node) {
        if (filter != null) {
            boolean alive = node.getThread().getThreadEndTime() == 0;
            int choice = filter.getSelectedIndex();
            if (choice == UsagesFilter.ALIVE && !alive || choice == UsagesFilter.DEAD && alive) {
                return false;
            }
            Matcher[] matchers = filter.getMatchers();
            if (matchers != null && matchers.length > 0) {
                for (Matcher matcher : matchers) {
                    if (matcher != null && matcher.reset(node.getThread().getThreadName()).matches()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    public void onActivate() {
        active = true;
        updateThreads();
    }

    /**
     * The states of the threads are still collected, but the chart is not painted again until the
     * view is activated.
     */
    public void onDeactivate() {
        active = false;
    }

    public void onClear() {
        synchronized (this) {
            nodes.clear();
            snapshotTime = 0;
        }
        onFilterChanged();
    }

    public synchronized void saveState(ViewState viewState) {
        savedStates.put(viewState, new LinkedHashMap<Long, ThreadNode>(nodes));
    }

    /**
     * Goes back to the threads of the saved state, or drops all threads for a reset.
     */
    public void restoreState(ViewState viewState) {
        synchronized (this) {
            Map<Long, ThreadNode> saved = savedStates.get(viewState);
            nodes.clear();
            if (!viewState.isReset() && saved != null) {
                nodes.putAll(saved);
            }
        }
        onFilterChanged();
    }

    protected boolean supportsExport() {
        return true;
    }

    /**
     * Writes the chart as it is shown and the legend of its states.
     */
    protected boolean exportView(PrintWriter out, File file) {
        HtmlImages.writeComponent(out, chart, "threads", file);
        chart.exportAll(out, file);
        return true;
    }

    protected void createComponents() {
        super.createComponents();
        chart = new ThreadStateChart(this);
        filter = new UsagesFilter(this);
        // the context menu of a thread's row shows the CPU views for that thread
        final ThreadContextMenu menu = new ThreadContextMenu(this);
        MouseAdapter popup = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mouseReleased(e);
            }

            public void mouseReleased(MouseEvent e) {
                int row = chart.getRowAt(e.getY());
                if (e.isPopupTrigger() && row >= 0 && row < model.rows.size()) {
                    menu.setThread(model.rows.get(row));
                    menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };
        chart.getScrollArea().getContent().addMouseListener(popup);
        chart.getScrollArea().getHeader().addMouseListener(popup);
    }

    protected void layoutComponents() {
        super.layoutComponents();
        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(filter, BorderLayout.NORTH);
        getContentPanel().add(chart, BorderLayout.CENTER);
    }

    /**
     * The rows of the chart: the shown threads below a root without data of its own.
     */
    private static class ThreadRowModel implements TreeModel {
        private final Object root = "threads";
        private List<ThreadNode> rows = new ArrayList<ThreadNode>();
        private EventListenerList listeners = new EventListenerList();

        private void setRows(List<ThreadNode> rows) {
            this.rows = rows;
            TreeModelEvent event = new TreeModelEvent(this, new TreePath(root));
            for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
                listener.treeStructureChanged(event);
            }
        }

        public Object getRoot() {
            return root;
        }

        public Object getChild(Object parent, int index) {
            return parent == root ? rows.get(index) : null;
        }

        public int getChildCount(Object parent) {
            return parent == root ? rows.size() : 0;
        }

        public boolean isLeaf(Object node) {
            return node != root;
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        public int getIndexOfChild(Object parent, Object child) {
            return parent == root ? rows.indexOf(child) : -1;
        }

        public void addTreeModelListener(TreeModelListener listener) {
            listeners.add(TreeModelListener.class, listener);
        }

        public void removeTreeModelListener(TreeModelListener listener) {
            listeners.remove(TreeModelListener.class, listener);
        }
    }
}
