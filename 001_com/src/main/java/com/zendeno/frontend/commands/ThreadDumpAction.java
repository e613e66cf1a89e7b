package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.threads.DeadlockView;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.views.ThreadsView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Asks the profiled JVM for a dump of the stacks of all threads.
 */
public class ThreadDumpAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("thread_dump_16.png");

    private SessionWindow window;

    public ThreadDumpAction(SessionWindow window) {
        this.window = window;
        setEnabled(false);
        putValue(NAME, "Trigger Thread Dump");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Take a thread dump of the profiled JVM");
    }

    /**
     * The dump is shown below the deadlocks of the Deadlock Detection view, which is brought to
     * front.
     */
    public void actionPerformed(ActionEvent e) {
        window.getSnapshotController().requestThreadDump();
        ThreadsView threads = window.getMainView().lookup(ThreadsView.class);
        for (DockableView view : threads.getViews()) {
            if (view instanceof DeadlockView) {
                threads.showView();
                threads.showView(view);
            }
        }
    }
}
