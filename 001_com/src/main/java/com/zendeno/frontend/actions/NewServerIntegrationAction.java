/*
 * SessionAction variant that returns type code zero; the inherited handler builds the wizard from
 * it and routes the configured session.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.Action;

public class NewServerIntegrationAction extends SessionAction {
    public NewServerIntegrationAction(BaseWindow frontend) {
        super(frontend);
        putValue(Action.NAME, "New Server Integration");
        putValue(Action.SHORT_DESCRIPTION, "Configure a new application server integration");
    }

    protected int getSessionType() {
        return 0;
    }
}
