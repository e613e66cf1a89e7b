package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.RecordHolder;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Shows the live memory views of the session window.
 */
public class GoToLiveAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("live_memory_16.png");

    private SessionWindow window;

    public GoToLiveAction(SessionWindow window) {
        this.window = window;
        putValue(NAME, "Live Memory");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Show the live memory views");
    }

    /** Returns the class of the section that this action shows. */
    public Class getViewClass() {
        return RecordHolder.class;
    }

    public void actionPerformed(ActionEvent e) {
        window.getMainView().select(window.getMainView().lookup(RecordHolder.class));
    }
}
