/*
 * Opens another application window and shows a wait cursor on this window while the application
 * singleton does so.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class NewWindowAction extends AbstractAction {
    private static final Icon newWindowIcon = FrontendApplication.loadIcon("new_window_16.png");

    private BaseWindow frontend;

    public NewWindowAction(BaseWindow frontend) {
        this.frontend = frontend;

        putValue(NAME, "New Window");
        putValue(SMALL_ICON, newWindowIcon);
        putValue(SHORT_DESCRIPTION, "Open a new window and show ZendeNo's start center");
    }

    public void actionPerformed(ActionEvent e) {
        // The window is repainted before its cursor switches to the wait cursor.
        frontend.repaintAll();
        frontend.applyCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        FrontendApplication.getInstance().openNewWindow();
        // The cursor is restored here, after openNewWindow returns, so the wait cursor stays for
        // the whole call.
        frontend.applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
