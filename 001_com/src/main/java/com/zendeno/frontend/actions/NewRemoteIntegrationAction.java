/*
 * Labels a SessionAction and returns the type code that selects which integration the wizard
 * configures; all dialog handling is inherited.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.Action;

public class NewRemoteIntegrationAction extends SessionAction {
    public NewRemoteIntegrationAction(BaseWindow frontend) {
        super(frontend);
        putValue(Action.NAME, "New Remote Integration");
        putValue(Action.SHORT_DESCRIPTION, "Configure a new remote application integration");
    }

    protected int getSessionType() {
        return 101;
    }
}
