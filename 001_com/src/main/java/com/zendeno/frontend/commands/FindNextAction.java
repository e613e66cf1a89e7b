/*
 * A tool bar and menu action for searching the current view. It continues the search when the
 * window's search dialog is open, and otherwise opens the search with an empty text.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Finds the next match of the search text in the current view, or opens the search dialog.
 */
public class FindNextAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("find_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("find_24.png");

    private SessionWindow window;

    public FindNextAction(SessionWindow window) {
        this.window = window;
        putValue(NAME, "Find");
        putValue("toolbarText", "Find");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Find text in the current view");
    }

    public void actionPerformed(ActionEvent e) {
        // A null dialog means none has been created yet. An open dialog keeps its current text and
        // moves to the next match.
        if (window.getSearchDialog() != null && window.getSearchDialog().isOpen()) {
            window.getSearchDialog().findNext();
        } else {
            window.showSearch("");
        }
    }
}
