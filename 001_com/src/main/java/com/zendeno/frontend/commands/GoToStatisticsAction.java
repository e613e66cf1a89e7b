/*
 * A menu action that brings the telemetry section, registered under TelemetryView, to the front of
 * the window's main view. getViewClass reports the same class.
 */
package com.zendeno.frontend.commands;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.TelemetryView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Shows the VM telemetry views of the session window.
 */
public class GoToStatisticsAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("telemetry_16.png");

    private SessionWindow window;

    public GoToStatisticsAction(SessionWindow window) {
        this.window = window;
        putValue(NAME, "VM Telemetry Views");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Show the VM telemetry views");
    }

    /** Returns the class of the section that this action shows. */
    public Class getViewClass() {
        return TelemetryView.class;
    }

    public void actionPerformed(ActionEvent e) {
        // lookup finds the section by its class, and select shows it; keep this class in step with
        // getViewClass.
        window.getMainView().select(window.getMainView().lookup(TelemetryView.class));
    }
}
