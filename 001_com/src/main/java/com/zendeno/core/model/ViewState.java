package com.zendeno.core.model;

import com.zendeno.core.model.stats.AbstractStats;
import com.zendeno.core.model.stats.ComparisonDescriptor;

import java.util.ArrayList;

/**
 * The state that views store into and restore from: one stats slot per telemetry kind, and the
 * monitor history. A reset state clears the views instead of restoring them.
 */
public class ViewState {

    private AbstractStats[] stats = new AbstractStats[ComparisonDescriptor.values().length];
    private ArrayList monitorHistory;
    private boolean reset;

    public ViewState(boolean reset) {
        this.reset = reset;
    }

    public AbstractStats[] getStats() {
        return stats;
    }

    public boolean isReset() {
        return reset;
    }

    public ArrayList getMonitorHistory() {
        return monitorHistory;
    }

    public void setMonitorHistory(ArrayList monitorHistory) {
        this.monitorHistory = new ArrayList(monitorHistory);
    }
}
