/*
 * Base for the integration and conversion actions. actionPerformed creates an IntegrationWizard
 * for the subclass's type code, attaches it and then routes the result. The configured session is
 * kept in a field, so callers can read it through getSession after the action has run.
 */
package com.zendeno.frontend.actions;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.sessions.StartCenterDialog;
import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class SessionAction extends AbstractAction {
    private BaseWindow frontend;
    private SessionConfig session;

    public SessionAction(BaseWindow frontend) {
        this.frontend = frontend;
    }

    public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
        IntegrationWizard dialog = new IntegrationWizard(getSessionType());

        StartCenterDialog startCenter = frontend.getProfilerActions();
        // The wizard attaches to the start center while it is showing, otherwise, as when there is
        // none (embedded), to the frontend's owner window.
        if (startCenter != null && startCenter.isVisible()) {
            dialog.attachTo(startCenter);
        } else {
            dialog.attachTo(frontend.getOwnerWindow());
        }
        // The result may be null, and then the selection is skipped; the field keeps the latest
        // result, null included, for getSession.
        session = dialog.getServerConfig();
        if (session != null && startCenter != null) {
            startCenter.selectOpenSession(session);
        }

        // The session is passed on only when the wizard reports an app server; a visible start
        // center takes it, and otherwise a SessionWindow opens it.
        if (dialog.hasAppserver()) {
            if (startCenter != null && startCenter.isVisible()) {
                startCenter.dismissWith(session);
            } else if (frontend instanceof SessionWindow) {
                ((SessionWindow) frontend).openSessionQuietly(session);
            }
        }
    }

    public SessionConfig getSession() {
        return session;
    }

    protected abstract int getSessionType();
}
