/*
 * A tool bar and menu action that edits the window's current session in the session settings
 * dialog. It calls finish only when the user did not cancel, and then has the window update its
 * active session either way.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.settings.SessionSettingsDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Opens the session settings of the window's session.
 */
public class PropertiesAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("session_settings_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("session_settings_24.png");

    private SessionWindow window;

    public PropertiesAction(SessionWindow window) {
        this.window = window;
        // Starts disabled, so the window has to enable it while it has a session.
        setEnabled(false);
        putValue(NAME, "Session Settings");
        putValue("toolbarText", "Session");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Edit the settings of the current session");
    }

    public void actionPerformed(ActionEvent e) {
        // Without a session there is nothing to edit, so the dialog is not opened.
        if (window.getCurrentSession() == null) {
            return;
        }
        SessionSettingsDialog dialog = SessionSettingsDialog.getInstance(window.getOwnerWindow(), window);
        dialog.setSession(window.getCurrentSession());
        dialog.setVisible(true);
        // OK saves and synchronizes the config
        if (!dialog.isCancelled()) {
            // isCancelled is read right after setVisible returns, to decide whether finish runs.
            dialog.finish();
        }
        // This runs after OK and after cancel alike.
        window.updateActiveSession();
    }
}
