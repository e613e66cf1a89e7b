/*
 * Only the labels and a fixed type code set this action apart; the inherited actionPerformed
 * passes that code to a new IntegrationWizard and handles the resulting session.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.Action;

public class NewInstall4jIntegrationAction extends SessionAction {
    public NewInstall4jIntegrationAction(BaseWindow frontend) {
        super(frontend);
        putValue(Action.NAME, "New install4j/exe4j Project Integration");
        putValue(Action.SHORT_DESCRIPTION, "Configure a new install4j/exe4j project integration");
    }

    protected int getSessionType() {
        return 106;
    }
}
