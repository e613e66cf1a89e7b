/*
 * Threads section of a session window: owns six thread sub-views, creates them in initComponents,
 * registers them as panels, and forwards activation, deactivation and clearing to all six.
 * Incoming ThreadSnapshot commands replace the stored thread set and prompt the list and monitor
 * views to reload it; other views read it through getThreads. Only the list and history views
 * persist state in a ViewState.
 */
package com.zendeno.frontend.views;

import com.zendeno.api.platform.structures.ThreadInfo;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.ThreadSnapshot;
import com.zendeno.core.model.ViewState;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.model.ViewSpec;
import com.zendeno.frontend.threads.DeadlockView;
import com.zendeno.frontend.threads.MonitorCurrentView;
import com.zendeno.frontend.threads.MonitorHistoryView;
import com.zendeno.frontend.threads.MonitorUsageStatisticsView;
import com.zendeno.frontend.views.threads.ThreadListView;
import com.zendeno.frontend.threads.ThreadMonitorView;

import java.util.Set;

public class ThreadsView extends ViewContext implements CommandEventListener {
    private static final String VIEW_NAME = "zendeno.views.threads";

    protected ThreadListView threadList;
    protected ThreadMonitorView threadDetails;
    private DeadlockView threadDump;
    private MonitorCurrentView threadSamples;
    private MonitorHistoryView threadTimeline;
    private MonitorUsageStatisticsView threadCallStack;

    /**
     * Latest snapshot's threads; null until the first ThreadSnapshot arrives, and replaced, not
     * merged, by each one.
     */
    private Set<ThreadInfo> threads;

    public ThreadsView(SessionWindow owner, ViewSpec viewSpec) {
        super(owner, viewSpec, DEFAULT_AVAILABILITY);
        initialize();
        // Resolves ThreadSnapshot's Class once into the static cache and subscribes this view to
        // those frames.
        owner.getListeners().registerFor(threadSnapshotClass != null ? threadSnapshotClass  : (threadSnapshotClass = new ThreadSnapshot[0].getClass().getComponentType()), this);
    }

    public String getViewId() {
        return VIEW_NAME;
    }

    /**
     * Synchronized, so snapshots are processed one at a time; the set is stored before the views
     * update so they can read it through getThreads.
     */
    public synchronized void onCommand(CommandEvent event) {
        ThreadSnapshot snapshot = (ThreadSnapshot) event.getFrame();
        threads = snapshot.getThreads();
        threadList.updateThreads();
        threadDetails.refreshThreads();
    }

    public Set<ThreadInfo> getThreads() {
        return threads;
    }

    public void activate() {
        threadList.onActivate();
        threadDetails.onActivate();
        threadDump.onActivate();
        threadSamples.onActivate();
        threadTimeline.onActivate();
        threadCallStack.onActivate();
    }

    public void refresh() {
        // Only the usage-statistics view reacts to refresh; the others get no call here.
        threadCallStack.onRefresh();
    }

    public void deactivate() {
        threadList.onDeactivate();
        threadDetails.onDeactivate();
        threadDump.onDeactivate();
        threadSamples.onDeactivate();
        threadTimeline.onDeactivate();
        threadCallStack.onDeactivate();
    }

    public void clear() {
        threadList.onClear();
        threadDetails.onClear();
        threadDump.onClear();
        threadSamples.onClear();
        threadTimeline.onClear();
        threadCallStack.onClear();
    }

    public void onAttach() {
    }

    public void applyConfig(ViewState viewState) {
        // Save and restore touch the same two views in the same order, so state written here is
        // read back by revertConfig.
        threadList.saveState(viewState);
        threadTimeline.storeState(viewState);
    }

    public void revertConfig(ViewState viewState) {
        threadList.restoreState(viewState);
        threadTimeline.loadState(viewState);
    }

    protected void initComponents() {
        super.initComponents();
        // registerPanels dereferences all six fields, so these must be created first.
        threadList = new ThreadListView(this);
        threadDetails = new ThreadMonitorView(this);
        threadDump = new DeadlockView(this);
        threadSamples = new MonitorCurrentView(this);
        threadTimeline = new MonitorHistoryView(this);
        threadCallStack = new MonitorUsageStatisticsView(this);

        // Five views subscribe to the listener registry; the usage-statistics view is left out and
        // is reached only through the lifecycle calls above.
        ListenerRegistry listenerList = getSession().getListeners();
        listenerList.register(threadList);
        listenerList.register(threadDetails);
        listenerList.register(threadDump);
        listenerList.register(threadSamples);
        listenerList.register(threadTimeline);
    }

    protected void registerPanels() {
        super.registerPanels();
        registerPanel(threadList.getName(), threadList);
        registerPanel(threadDetails.getName(), threadDetails);
        registerPanel(threadDump.getName(), threadDump);
        registerPanel(threadSamples.getName(), threadSamples);
        registerPanel(threadTimeline.getName(), threadTimeline);
        registerPanel(threadCallStack.getName(), threadCallStack);
    }

    /**
     * Class cache filled lazily by the constructor.
     */
    static Class threadSnapshotClass;
}
