/*
 * Session action whose only behaviour is the wizard type code it returns; the inherited
 * actionPerformed opens the integration wizard with that code.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.Action;

public class ConvertToOfflineAction extends SessionAction {
    public ConvertToOfflineAction(BaseWindow frontend) {
        super(frontend);
        putValue(Action.NAME, "Convert Local Session to Offline");
        putValue(Action.SHORT_DESCRIPTION, "Convert an existing local session to an offline session");
    }

    protected int getSessionType() {
        return 104;
    }
}
