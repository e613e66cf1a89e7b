package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Closes the session or snapshot of the window after the user has agreed; the window stays open.
 */
public class CloseAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("close_session_16.png");

    private SessionWindow window;

    public CloseAction(SessionWindow window) {
        this.window = window;
        putValue(NAME, "Close Session");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Close the current session or snapshot");
    }

    public void actionPerformed(ActionEvent e) {
        if (window.isReady()) {
            window.initData();
        }
    }
}
