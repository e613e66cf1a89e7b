/*
 * Creates a new profiling session through the shared settings dialog. A blank SessionConfig is
 * first initialised against the stored list and given defaults, and then the dialog edits it. Only
 * when the dialog is not cancelled is the session added to the store and saved. It is then handed
 * to the start center or to the session window.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.toolkit.common.swing.util.EntryUtil;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.sessions.StartCenterDialog;
import com.zendeno.frontend.settings.SessionSettingsDialog;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;

public class NewSessionAction extends ButtonAction {
    private static final Icon icon = FrontendApplication.loadIcon("new_session_16.png");

    private BaseWindow frontend;

    public NewSessionAction(BaseWindow frontend) {
        this.frontend = frontend;

        putValue(NAME, "New Session");
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, "Configure a new profiling session");
    }

    public void actionPerformed(ActionEvent e) {
        // The owner is the window the event came from if one is found, and otherwise the
        // frontend's owner window.
        Window ownerWindow = findWindow(e);
        if (ownerWindow == null) {
            ownerWindow = frontend.getOwnerWindow();
        }

        SessionSettingsDialog dialog = SessionSettingsDialog.getInstance(ownerWindow, frontend);
        ConfigStore configStore = ConfigStore.getInstance();
        List<SessionConfig> sessions = configStore.getSessions();
        SessionConfig session = new SessionConfig();
        // initForList sees the existing sessions before initDefaults runs; the new session is not
        // yet in that list and is added only after the dialog is confirmed.
        EntryUtil.initForList(session, sessions);
        session.initDefaults();
        dialog.setSession(session);
        // The cancel check below reads the dialog's state right after this call returns.
        dialog.setVisible(true);

        if (!dialog.isCancelled()) {
            sessions.add(session);
            // Saving after the add stores the new entry; a cancelled dialog leaves both the list
            // and the store untouched.
            configStore.save();
            StartCenterDialog startCenter = frontend.getProfilerActions();
            // A visible start center takes the new session and closes. Otherwise, as when there
            // is none (embedded), only a SessionWindow opens it directly.
            if (startCenter != null && startCenter.isVisible()) {
                startCenter.selectOpenSession(session);
                startCenter.dismissWith(session);
            } else if (frontend instanceof SessionWindow) {
                ((SessionWindow) frontend).openSessionQuietly(session);
            }
        }
    }
}
