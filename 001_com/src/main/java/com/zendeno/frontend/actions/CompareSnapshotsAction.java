/*
 * Action that asks the application singleton to open a snapshot comparison, and reuses the
 * comparison window's own small and large icons so its menu and toolbar entries match that window.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;

import java.awt.event.ActionEvent;

public class CompareSnapshotsAction extends ButtonAction {
    public CompareSnapshotsAction() {
        putValue(NAME, "Compare Snapshots in New Window");
        putValue(SMALL_ICON, ComparisonWindow.smallIcon);
        // "largeIcon" is a custom key rather than one of the standard Action constants.
        putValue("largeIcon", ComparisonWindow.largeIcon);
        putValue(SHORT_DESCRIPTION, "Compare snapshots in a new window");
    }

    public void actionPerformed(ActionEvent e) {
        FrontendApplication.getInstance().openComparison(false);
    }
}
