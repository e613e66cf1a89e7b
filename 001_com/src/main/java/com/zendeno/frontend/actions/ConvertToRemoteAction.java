/*
 * Subclass of SessionAction that only sets its labels and returns the type code that the inherited
 * handler passes to the new IntegrationWizard.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.Action;

public class ConvertToRemoteAction extends SessionAction {
    public ConvertToRemoteAction(BaseWindow frontend) {
        super(frontend);
        putValue(Action.NAME, "Convert Local Session to Remote");
        putValue(Action.SHORT_DESCRIPTION, "Convert an existing local session to a remote session");
    }

    protected int getSessionType() {
        return 103;
    }
}
