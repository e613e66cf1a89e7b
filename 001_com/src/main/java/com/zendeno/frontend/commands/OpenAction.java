/*
 * A tool bar and menu action that hands opening a snapshot to the window. Unlike most session
 * actions here, it is enabled from the start.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Opens a snapshot file chosen by the user in the session window.
 */
public class OpenAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("open_snapshot_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("open_snapshot_24.png");

    private SessionWindow window;

    public OpenAction(SessionWindow window) {
        this.window = window;
        putValue(NAME, "Open Snapshot ...");
        putValue("toolbarText", "Open");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Open a saved snapshot");
    }

    public void actionPerformed(ActionEvent e) {
        // Choosing and loading the file both happen in the window's dialog method.
        window.openSnapshotDialog();
    }
}
