/*
 * Menu action that opens a new about dialog owned by the frame passed at construction, and labels
 * itself with the application icon held in a static field.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.app.client.ui.OwnerBase;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.widget.AboutDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AboutAction extends ButtonAction {
    public AboutAction(OwnerBase frame) {
        this.frame = frame;
        putValue(NAME, "About ZendeNo");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Displays information about ZendeNo");
    }

    public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
        // A new dialog is built on every invocation, so nothing from an earlier showing is reused.
        new AboutDialog(frame).setVisible(true);
    }

    private static final Icon smallIcon = FrontendApplication.appIcon;
    private OwnerBase frame;
}
