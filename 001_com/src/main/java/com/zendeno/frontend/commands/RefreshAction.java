/*
 * A tool bar and menu action that has the window reload its current view. It starts disabled, so
 * the window has to enable it when there is data to refresh.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Reloads the current view with fresh data.
 */
public class RefreshAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("reload_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("reload_24.png");

    private SessionWindow window;

    public RefreshAction(SessionWindow window) {
        this.window = window;
        // Disabled until the window enables it.
        setEnabled(false);
        putValue(NAME, "Refresh View");
        putValue("toolbarText", "Refresh");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Update the current view with the latest data");
    }

    public void actionPerformed(ActionEvent e) {
        window.reloadView();
    }
}
