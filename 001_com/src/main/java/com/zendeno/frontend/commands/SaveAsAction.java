/*
 * A menu action that always asks for a new snapshot file, even when the controller already holds
 * one, and saves to it through the snapshot controller. It starts disabled until the window
 * enables it.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

/**
 * Saves a snapshot of the running session to a file that the user chooses.
 */
public class SaveAsAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("save_as_16.png");

    private SessionWindow window;

    public SaveAsAction(SessionWindow window) {
        this.window = window;
        setEnabled(false);
        putValue(NAME, "Save Snapshot As ...");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Save a snapshot of the current profiling data to a new file");
    }

    public void actionPerformed(ActionEvent e) {
        File file = window.getSnapshotController().chooseSnapshotFile();
        // A null from the chooser means no file was chosen, so nothing is saved.
        if (file != null) {
            window.getSnapshotController().saveSnapshot(file);
        }
    }
}
