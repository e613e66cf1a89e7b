/*
 * A tool bar and menu action that asks the window's snapshot controller to detach from the
 * profiled JVM. It starts disabled, so the window has to enable it while a session is attached.
 * The "toolbarText" and "largeIcon" keys give a shorter label and a bigger icon for the tool bar.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Detaches from the profiled JVM, which runs on without the profiler.
 */
public class DetachAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("detach_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("detach_24.png");

    private SessionWindow window;

    public DetachAction(SessionWindow window) {
        this.window = window;
        setEnabled(false);
        putValue(NAME, "Detach from JVM");
        putValue("toolbarText", "Detach");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Detach from the profiled JVM and let it run on");
    }

    public void actionPerformed(ActionEvent e) {
        window.getSnapshotController().detach();
    }
}
