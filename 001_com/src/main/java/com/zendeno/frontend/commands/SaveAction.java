/*
 * A tool bar and menu action that saves a snapshot through the window's snapshot controller. It
 * reuses the file the controller already holds and asks for one only when there is none; a null
 * from the chooser ends the action without saving.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Saves a snapshot of the running session, to the file it was saved to last or, the first time,
 * to a file the user chooses.
 */
public class SaveAction extends ButtonAction {
    /**
     * A public icon, unlike the private tool bar and menu icons below.
     */
    public static final ImageIcon SAVE_ICON = FrontendApplication.loadIcon("save_32.png");

    private static final Icon smallIcon = FrontendApplication.loadIcon("save_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("save_24.png");

    private SessionWindow window;

    public SaveAction(SessionWindow window) {
        this.window = window;
        setEnabled(false);
        putValue(NAME, "Save Snapshot");
        putValue("toolbarText", "Save");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Save a snapshot of the current profiling data");
    }

    public void actionPerformed(ActionEvent e) {
        File file = window.getSnapshotController().getSnapshotFile();
        if (file == null) {
            // Only reached when the controller holds no file yet.
            file = window.getSnapshotController().chooseSnapshotFile();
        }
        // A null here means no file was chosen, so nothing is saved.
        if (file != null) {
            window.getSnapshotController().saveSnapshot(file);
        }
    }
}
