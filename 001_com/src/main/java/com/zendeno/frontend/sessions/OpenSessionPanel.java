/*
 * Start-tab panel that lists the configured sessions for opening. reset loads the list from the
 * ConfigStore. The list panel calls back into editSession and pressOk, and pressOk forwards to the
 * open listener given at construction, which OpenSessionDialog passes as itself.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.settings.SessionSettingsDialog;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class OpenSessionPanel extends StartTabPanel {
	private static final String DIALOG_KEY = "zendeno.sessions.openDialog";
	
	private SessionListPanel sessionList;
	

	public OpenSessionPanel(BaseWindow application, ActionListener openListener) {
		super(application, openListener);
		
		createList();
		layoutPanel();
		
		updateOpenEnabled(false);
	}

	public void reset() {
		super.reset();

		// setItems also clears the list's pending-refresh flag, so a freshly loaded list is not
		// written back when the dialog hides.
		sessionList.setItems(ConfigStore.getInstance().getSessions());
	}
	
	public void refreshList() {
	    sessionList.refreshIfPending();
	}
	
	public SessionConfig getSelectedSession() {
		return sessionList.getSelectedSession();
	}
	
	public void setSelectedSession(SessionConfig session) {
	    sessionList.setSelectedItem(session);
        sessionList.requestListFocus();
	}
	
	/**
	 * Returns true when the settings dialog was confirmed with OK. Only in that case is finish called
	 * here.
	 */
	public boolean editSession(SessionConfig session) {
        SessionSettingsDialog dialog = SessionSettingsDialog.getInstance(SwingUtilities.getWindowAncestor(this), getApplication());
        dialog.setSession(session);
        dialog.setVisible(true);
        
        boolean confirmed = !dialog.isCancelled();
        if (confirmed) {
            dialog.finish();
        }
        
        return confirmed;
	}
	
	/**
	 * Open is allowed only when exactly one session is selected, because getSelectedSession
	 * returns null in every other case. The null check covers calls made before createList assigns
	 * the list.
	 */
	protected boolean isOpenEnabled() {
		return sessionList != null && sessionList.getSelectedSession() != null;
	}
	
	private void createList() {
		sessionList = new SessionListPanel(this);
	}
	
	private void layoutPanel() {
		setLayout(new MigLayout("wrap", "[grow]", "[][grow]"));
		
		add(new JLabel("Available session configurations:"));
		add(sessionList, "grow");
		
		FrontendApplication.setHelpTopic(this, DIALOG_KEY);
	}

    /**
     * The event has id 0 and a null command, so receivers recognise the request only by its source
     * being this panel.
     */
    void pressOk() {
        getListener().actionPerformed(new ActionEvent(this, 0, null));
    }
}
