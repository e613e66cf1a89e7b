package com.zendeno.frontend.widget.actions;

import com.zendeno.frontend.actions.NewAppletIntegrationAction;
import com.zendeno.frontend.widget.BaseWindow;

/**
 * The applet slot of the Integration Wizards menu and the quick start dialog: the applet
 * integration wizard under the name that the windows use.
 */
public class SaveAction extends NewAppletIntegrationAction {
    public SaveAction(BaseWindow frontend) {
        super(frontend);
    }
}
