package com.zendeno.core.comm.viewoptions;

import com.zendeno.core.comm.ViewOptions.TimeType;

/**
 * The thread status that CPU data is shown for. Time in the runnable state is measured as CPU
 * time, the other states as elapsed time.
 */
public enum SelectionOption {
    RUNNABLE("Runnable", TimeType.CPU_TIME),
    WAITING("Waiting", TimeType.ELAPSED_TIME),
    BLOCKED("Blocking", TimeType.ELAPSED_TIME),
    NET_IO("Net I/O", TimeType.ELAPSED_TIME),
    ALL_STATES("All states", TimeType.ELAPSED_TIME);

    public static final SelectionOption DEFAULT_STATUS = RUNNABLE;
    public static final SelectionOption DEFAULT_FILTER = ALL_STATES;

    private final String statusText;
    private final TimeType timeType;

    SelectionOption(String statusText, TimeType timeType) {
        this.statusText = statusText;
        this.timeType = timeType;
    }

    public String getStatusText() {
        return statusText;
    }

    public TimeType getTimeType() {
        return timeType;
    }

    public String toString() {
        return statusText;
    }
}
