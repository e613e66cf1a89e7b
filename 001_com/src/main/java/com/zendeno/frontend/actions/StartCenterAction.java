/*
 * Toolbar and menu action that brings up the start center of its window; its icons are loaded once
 * into static fields.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class StartCenterAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("startcenter_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("startcenter_24.png");

    private BaseWindow frontend;

    public StartCenterAction(BaseWindow frontend) {
        this.frontend = frontend;

        putValue(NAME, "Start Center");
        // The toolbar text is given as a two-element array with one word in each element, where
        // ExportViewAction passes a single string.
        putValue("toolbarText", new String[] {"Start", "Center"});
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Show the start center");
    }

    public void actionPerformed(ActionEvent e) {
        // Delegates entirely to showStartCenter and ignores the event.
        frontend.showStartCenter();
    }
}
