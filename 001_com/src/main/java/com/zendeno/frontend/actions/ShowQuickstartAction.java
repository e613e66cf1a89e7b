/*
 * Menu action that shows the quickstart dialog of the window given at construction, with the
 * application icon as its icon.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.event.ActionEvent;

public class ShowQuickstartAction extends ButtonAction {
    /**
     * The window whose showQuickStart is called; it is fixed for the life of the action.
     */
    private BaseWindow frontend;

    public ShowQuickstartAction(BaseWindow frontend) {
        this.frontend = frontend;

        putValue(NAME, "Show Quickstart Dialog");
        putValue(SMALL_ICON, FrontendApplication.appIcon);
        putValue(SHORT_DESCRIPTION, "Show the quickstart dialog");
    }

    /**
     * Delegates to the window's showQuickStart and ignores the event.
     */
    public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
        frontend.showQuickStart();
    }
}
