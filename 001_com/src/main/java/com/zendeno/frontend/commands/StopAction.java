package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Stops the session: closes the connection to the profiled JVM and ends the application that
 * the session launched, with the session's stop command if it has one.
 */
public class StopAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("stop_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("stop_24.png");

    private SessionWindow window;

    public StopAction(SessionWindow window) {
        this.window = window;
        setEnabled(false);
        putValue(NAME, "Stop Session");
        putValue("toolbarText", "Stop");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Stop the profiling session");
    }

    public void actionPerformed(ActionEvent e) {
        window.getSnapshotController().closeSession();
        if (window.getRemoteLauncher() != null) {
            window.getRemoteLauncher().stop();
            window.setRemoteLauncher(null);
        } else if (window.getExternalProcess() != null) {
            // the application that a start script runs ends with the script
            window.getExternalProcess().descendants().forEach(ProcessHandle::destroy);
            window.getExternalProcess().destroy();
        }
        window.setExternalProcess(null);
    }
}
