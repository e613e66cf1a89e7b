/*
 * Session action that gives SessionAction a fixed wizard type code, from which SessionAction
 * builds the integration wizard; it differs from the other session actions only in its labels and
 * that code.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.Action;

public class ConvertToRedistributedAction extends SessionAction {
    public ConvertToRedistributedAction(BaseWindow frontend) {
        super(frontend);
        putValue(Action.NAME, "Convert Local Session to Redistributed Session");
        putValue(Action.SHORT_DESCRIPTION, "Convert an existing local session to a session that can be redistributed");
    }

    protected int getSessionType() {
        return 105;
    }
}
