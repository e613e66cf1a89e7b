/*
 * Monitors view that accumulates monitor events into a history list. On update it shows a
 * recording hint when monitor recording is off and processes a pending history reset. The history
 * can be saved to and restored from a ViewState.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.comm.messages.MonitorEventData;
import com.zendeno.core.model.ViewState;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.views.ThreadsViewContainer;
import com.zendeno.frontend.views.ViewAvailability;

import java.util.ArrayList;

public class MonitorHistoryView extends MonitorsView {
    private static final String viewId = "zendeno.views.threads.monitorContentionHistory";

    static Class itemClass;

    /**
     * Copies the owner's settings before enabling monitor contentions, so the owner's own settings
     * object is not changed.
     */
    private static ValueColumn<SessionWindow> createModel(ThreadsViewContainer owner) {
        ViewAvailability model = (ViewAvailability) owner.getSettings().copy();
        model.setMonitorContentions(true);
        return model;
    }

    public MonitorHistoryView(ThreadsViewContainer owner) {
        super(owner, createModel(owner));
    }

    public String getViewId() {
        return viewId;
    }

    /**
     * The hint appears whenever monitor recording is off.
     */
    public void update() {
        super.update();

        ListenerRegistry listeners = ((SessionWindow) getSessionWindow()).getSnapshotController();
        setRecordingHintVisible(!listeners.isMonitorRecording());
        // A pending reset is acted on only once the history has entries. With an empty history the
        // flag stays set and is checked again on the next update.
        if (!listeners.isHistoryResetPending())
            return;
        if (getHistory().size() > 0) {
            // The flag is cleared before the reset and refresh, so the reset runs once per
            // request.
            listeners.clearHistoryResetPending();
            listeners.resetMonitorHistory();
            refreshHistory();
        }
    }

    protected void onUpdate(ListenerRegistry listeners) {
        showLoading();
        listeners.requestMonitorHistory();
    }

    protected String getShortName() {
        return "monitorHistory";
    }

    /**
     * Caches the MonitorEventData class from an array's component type on first use.
     */
    protected Class getItemType() {
        Class class0 = itemClass;
        if (class0 == null) {
            class0 = (itemClass = (new MonitorEventData[0]).getClass().getComponentType());
        }
        return class0;
    }

    public String getTitle() {
        return "Monitor Usage History";
    }

    public String getTypeName() {
        return "MonitorUsageHistory";
    }

    public ViewOptions getDetailView() {
        return null;
    }

    protected boolean keepsHistory() {
        return true;
    }

    public void storeState(ViewState state) {
        state.setMonitorHistory(getHistory());
    }

    /**
     * The list is cleared in place first, so a state without history leaves the view empty rather
     * than keeping old entries.
     */
    public void loadState(ViewState state) {
        ArrayList history = getHistory();
        history.clear();

        ArrayList stateHistory = state.getMonitorHistory();
        if (stateHistory == null) {
            return;
        }

        history.addAll(stateHistory);
    }
}
