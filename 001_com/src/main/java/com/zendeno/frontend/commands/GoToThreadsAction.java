/*
 * A menu action that brings the section registered under ThreadsView to the front of the window's
 * main view. getViewClass reports that same class.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.ThreadsView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Shows the thread views of the session window.
 */
public class GoToThreadsAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("threads_16.png");

    private SessionWindow window;

    public GoToThreadsAction(SessionWindow window) {
        this.window = window;
        putValue(NAME, "Thread Views");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Show the thread views");
    }

    /** Returns the class of the section that this action shows. */
    public Class getViewClass() {
        return ThreadsView.class;
    }

    public void actionPerformed(ActionEvent e) {
        // lookup finds the section by its class, and select shows it; keep this class in step with
        // getViewClass.
        window.getMainView().select(window.getMainView().lookup(ThreadsView.class));
    }
}
