package com.zendeno.frontend.views;

import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.calltree.ThreadSelectionPanel;
import com.zendeno.frontend.hotspots.CallTreeView;
import com.zendeno.frontend.ui.panel.DockableView;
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

    public FrontendHolder(SessionWindow window) {
        super(window);
        profileAction = new ProfileAction(this);
        threadSelectionPanel = new ThreadSelectionPanel(this);
        registerPanel(ViewIds.CPU_INVOCATION, new CallTreeView(this));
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

    /** Shows the section with its call tree, the view named ViewIds.CPU_INVOCATION. */
    public void showCallTree() {
        showNamedView(ViewIds.CPU_INVOCATION);
    }

    /** Shows the section with its hot spots, the view named ViewIds.CPU_HOTSPOTS. */
    public void showHotSpots() {
        showNamedView(ViewIds.CPU_HOTSPOTS);
    }

    private void showNamedView(String name) {
        showView();
        for (DockableView view : getViews()) {
            if (name.equals(view.getName())) {
                showView(view);
                return;
            }
        }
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
