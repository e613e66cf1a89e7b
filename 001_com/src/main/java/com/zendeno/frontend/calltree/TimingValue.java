/*
 * Formats a node's time and invocation count into a label buffer, following the CPU tree view's
 * settings. The time type comes from the thread status chosen in the FrontendHolder's thread
 * selection panel, so the total shown follows that combo box. The model's owner must be a
 * CpuTreeView and the session must hold a FrontendHolder view, or the casts fail.
 */
package com.zendeno.frontend.calltree;

import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.core.heap.TimingStatistics;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.config.view.ViewSettings;
import com.zendeno.frontend.options.TimeUnit;
import com.zendeno.frontend.ui.panel.tree.NodeValue;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.hotspots.CpuTreeView;

public class TimingValue extends NodeValue {
    private TimingStatistics statistics;

    private CallTreeModel model;

    public TimingValue(CallTreeModel model, TimingStatistics statistics) {
        this.model = model;
        this.statistics = statistics;
    }

    public TimingStatistics getStatistics() {
        return statistics;
    }

    public long getTotalTime() {
        SelectionOption option = getSelection();

        // The statistics hold a time per time type, and the selected status option picks which one
        // is returned.
        return statistics.getTime(option.getTimeType());
    }

    public int getCount() {
        return statistics.getCount();
    }

    public String getDescription() {
        return statistics.getDescription();
    }

    /**
     * Appends nothing when time display is off. Each part ends with a separator so the count can
     * follow it.
     */
    protected void appendTime(StringBuffer buffer) {
        ViewSettings options = getOptions();

        if (options.isShowTime()) {
            boolean milliSeconds = options.getTimeUnit() == TimeUnit.MILLISECONDS;
            long totalTime = getTotalTime();

            if (milliSeconds) {
                // The raw time is in microseconds, as the other branch shows. Integer division
                // truncates, so 2999 becomes 2 ms.
                long millis = totalTime / 1000;

                buffer.append(FrontendApplication.formatNumber(millis));
                buffer.append(" ms - ");
            } else {
                // Microseconds are appended as a plain long, without the number formatting used
                // for milliseconds and counts.
                buffer.append(totalTime);
                buffer.append(" µs - ");
            }
        }
    }

    protected void appendCount(StringBuffer buffer) {
        ViewSettings options = getOptions();

        if (options.isShowCount()) {
            // Appends nothing when count display is off.
            buffer.append(FrontendApplication.formatNumber(getCount()));
            buffer.append(" inv. ");
        }
    }

    private ViewSettings getOptions() {
        return ((CpuTreeView) model.getOwner()).getViewSettings();
    }

    private SelectionOption getSelection() {
        FrontendSession session = model.getOwner().getSessionWindow().getSession();

        return ((FrontendHolder) session.getView(FrontendHolder.class)).getThreadSelectionPanel().getSelectedStatus();
    }
}
