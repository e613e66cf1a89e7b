/*
 * Opens the shared general settings dialog, on a tab chosen beforehand through setPendingTab if
 * one was set; the pending tab applies to one opening only.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.app.client.ui.OwnerBase;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.settings.general.IdeSettingsDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class GeneralSettingsAction extends ButtonAction {
    private OwnerBase frame;
    private String pendingTab;

    public GeneralSettingsAction(OwnerBase frame) {
        this.frame = frame;
        putValue(NAME, "General Settings");
        putValue(SMALL_ICON, FrontendApplication.appIcon);
        putValue(SHORT_DESCRIPTION, "General settings for ZendeNo");
    }

    public void setPendingTab(String pendingTab) {
        this.pendingTab = pendingTab;
    }

    public void actionPerformed(ActionEvent e) {
        // The window the event came from is preferred as the owner, with the frame from the
        // constructor as the fallback.
        Window ownerWindow = findWindow(e);
        if (ownerWindow == null) {
            ownerWindow = frame;
        }

        IdeSettingsDialog dialog = IdeSettingsDialog.getInstance(ownerWindow);
        dialog.selectTab(pendingTab);
        // Clearing the tab here means a later plain invocation does not jump back to the same tab.
        pendingTab = null;
        dialog.setVisible(true);
    }
}
