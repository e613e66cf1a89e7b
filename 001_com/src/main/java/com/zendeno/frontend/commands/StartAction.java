package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Starts the session of the window again: runs the session's start command, if it has one, and
 * connects to the profiled JVM. A window without a session asks for the session to open.
 */
public class StartAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("start_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("start_24.png");

    private SessionWindow window;

    public StartAction(SessionWindow window) {
        this.window = window;
        putValue(NAME, "Start Session");
        putValue("toolbarText", "Start");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Start the profiling session");
    }

    public void actionPerformed(ActionEvent e) {
        SessionConfig session = window.getActiveSession();
        if (session == null || window.getSnapshotController().isSnapshot()) {
            window.showSettingsDialog();
            return;
        }
        // A remote session asks for the host and port of its agent first.
        if (session.getSessionType() == SessionKinds.SessionType.REMOTE && !window.showConnectDialog()) {
            return;
        }
        window.startSession();
    }
}
