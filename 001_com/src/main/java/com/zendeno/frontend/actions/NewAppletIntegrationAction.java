/*
 * Supplies the wizard type code for a new browser plugin integration, and SessionAction's handler
 * does the rest with that code.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.Action;

public class NewAppletIntegrationAction extends SessionAction {
    public NewAppletIntegrationAction(BaseWindow frontend) {
        super(frontend);
        putValue(Action.NAME, "New Applet Integration");
        putValue(Action.SHORT_DESCRIPTION, "Configure a new Java browser plugin integration");
    }

    protected int getSessionType() {
        return 102;
    }
}
