package com.zendeno.frontend.commands;

import com.zendeno.frontend.SessionWindow;

/**
 * The About ZendeNo action in the File menu of the session window.
 */
public class AboutAction extends com.zendeno.frontend.actions.AboutAction {
    public AboutAction(SessionWindow window) {
        super(window.getFrame());
    }
}
