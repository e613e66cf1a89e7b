package com.zendeno.frontend.ui.panel.threads;

import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.frontend.ui.panel.detail.DetailModel;

/**
 * The thread selection and thread status that call trees are requested for.
 */
public class SelectionState implements DetailModel
{
    private final ThreadSelection threadSelection;
    private final SelectionOption threadStatus;

    public SelectionState(ThreadSelection threadSelection, SelectionOption threadStatus)
    {
        this.threadSelection = threadSelection;
        this.threadStatus = threadStatus;
    }

    /**
     * The key that requests carry for this selection: the thread id times eight plus the ordinal
     * of the status; all threads have the id -1.
     */
    public long getSelectionKey()
    {
        long threadId = threadSelection == null ? ThreadSelection.ALL_THREADS_ID : threadSelection.getThreadId();
        SelectionOption status = threadStatus == null ? SelectionOption.DEFAULT_STATUS : threadStatus;
        return threadId * 8 + status.ordinal();
    }

    /**
     * The line above a call tree that tells what it shows, such as "All threads, Runnable".
     */
    public String toString()
    {
        String threads = threadSelection == null ? "" : threadSelection.toString();
        return (threads.length() == 0 ? "All threads" : threads) + ", "
            + (threadStatus == null ? SelectionOption.DEFAULT_STATUS : threadStatus);
    }
}
