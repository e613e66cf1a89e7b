/*
 * A menu action that brings the section registered under FrontendHolder to the front of the
 * window's main view. getViewClass reports that same class.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.FrontendHolder;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Shows the CPU views of the session window.
 */
public class GoToCpuAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("cpu_16.png");

    private SessionWindow window;

    public GoToCpuAction(SessionWindow window) {
        this.window = window;
        putValue(NAME, "CPU Views");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Show the CPU views");
    }

    /** Returns the class of the section that this action shows. */
    public Class getViewClass() {
        return FrontendHolder.class;
    }

    public void actionPerformed(ActionEvent e) {
        // lookup finds the section by its class, and select shows it; keep this class in step with
        // getViewClass.
        window.getMainView().select(window.getMainView().lookup(FrontendHolder.class));
    }
}
