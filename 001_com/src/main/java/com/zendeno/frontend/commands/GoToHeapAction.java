/*
 * A menu action that brings the section registered under HeapSession to the front of the window's
 * main view. getViewClass reports that same class.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.HeapSession;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Shows the heap walker of the session window.
 */
public class GoToHeapAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("heap_walker_16.png");

    private SessionWindow window;

    public GoToHeapAction(SessionWindow window) {
        this.window = window;
        putValue(NAME, "Heap Walker");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Show the heap walker");
    }

    /** Returns the class of the section that this action shows. */
    public Class getViewClass() {
        return HeapSession.class;
    }

    public void actionPerformed(ActionEvent e) {
        // lookup finds the section by its class, and select shows it; keep this class in step with
        // getViewClass.
        window.getMainView().select(window.getMainView().lookup(HeapSession.class));
    }
}
