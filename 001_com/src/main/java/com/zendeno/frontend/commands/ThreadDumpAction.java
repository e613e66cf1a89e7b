package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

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

    public void actionPerformed(ActionEvent e) {
        window.getSnapshotController().requestThreadDump();
    }
}
