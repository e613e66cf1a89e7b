package com.zendeno.frontend.views;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.ThreadSnapshot;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.calltree.ThreadSelectionPanel;
import com.zendeno.frontend.hotspots.CallTreeView;
import com.zendeno.frontend.hotspots.HotSpotsView;
import com.zendeno.frontend.ui.panel.threads.SelectionState;
import com.zendeno.frontend.ui.panel.threads.ThreadSelection;
import com.zendeno.frontend.ui.recording.RecordToggleAction;
import com.zendeno.frontend.views.profiling.actions.ProfileAction;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The CPU section of the session window: the action that records CPU data, and the thread
 * selection that its views share.
 */
public class FrontendHolder extends ViewContext {

    private final ProfileAction profileAction;
    private ThreadSelection threadSelection;
    private final ThreadSelectionPanel threadSelectionPanel;
    private final CallTreeView callTree;
    private final HotSpotsView hotSpots;

    public FrontendHolder(SessionWindow window) {
        super(window);
        // the CPU views show data only when method call recording is enabled for the session
        getAvailability().setCallRecording(true);
        profileAction = new ProfileAction(this);
        threadSelectionPanel = new ThreadSelectionPanel(this);
        callTree = new CallTreeView(this);
        hotSpots = new HotSpotsView(this);
        registerPanel(ViewIds.CPU_INVOCATION, callTree);
        registerPanel(ViewIds.CPU_HOTSPOTS, hotSpots);
        // while a CPU view is shown, the agent is asked for the threads that it can select
        window.getSnapshotController().register(callTree);
        window.getSnapshotController().register(hotSpots);
        window.getSnapshotController().addListener(ThreadSnapshot.class, new CommandEventListener() {
            public void onCommand(CommandEvent event) {
                threadSelectionPanel.refresh();
            }
        });
    }

    public ProfileAction getProfileAction() {
        return profileAction;
    }

    public RecordToggleAction getRecordingAction() {
        return profileAction;
    }

    /** The model whose "record" property tells the views when CPU recording starts and stops. */
    public RecordToggleAction getRecordingModel() {
        return profileAction;
    }

    public ThreadSelectionPanel getThreadSelectionPanel() {
        return threadSelectionPanel;
    }

    public ThreadSelectionPanel getThreadPanel() {
        return threadSelectionPanel;
    }

    /** Returns the thread selection control, through which a thread is selected for the CPU views. */
    public ThreadSelectionPanel getThreadSelection() {
        return threadSelectionPanel;
    }

    public void setThreadSelection(ThreadSelection threadSelection) {
        this.threadSelection = threadSelection;
    }

    /** Returns the selected thread and thread status of the CPU views. */
    public SelectionState getSelectionState() {
        return new SelectionState(threadSelection, threadSelectionPanel.getSelectedStatus());
    }

    /** Returns the threads of the profiled JVM. */
    public Collection<ThreadRecord> getThreads() {
        return new ArrayList<ThreadRecord>(getWindow().getMainView().getThreads().values());
    }

    /** Shows the section with its call tree. */
    public void showCallTree() {
        showView();
        showView(callTree);
    }

    /** Shows the section with its hot spots. */
    public void showHotSpots() {
        showView();
        showView(hotSpots);
    }

    /** Shows the data of the view in front again after a setting of the thread selection changed. */
    public void updateSettings(boolean aggregationChanged, boolean statusChanged) {
        reload();
    }

    public void refreshData() {
        reload();
    }

    public void requestReload(boolean fullRefresh, boolean keepSelection) {
        reload();
    }
}
