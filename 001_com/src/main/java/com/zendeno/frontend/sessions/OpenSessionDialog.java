/*
 * Wraps an OpenSessionPanel in an OK/Cancel dialog whose OK button reads "Open". The panel is
 * built in createComponents, which must run before createContent hands it to the dialog. The
 * panel's "openEnabled" property changes switch the OK button on and off. A direct open from the
 * panel arrives as an action event whose source is the panel, and it confirms the dialog.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.SessionConfig;
import com.ui.framework.swing.OkCancelDialog;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

/**
 * A dialog for opening one of the configured sessions.
 */
public class OpenSessionDialog extends OkCancelDialog {
    private static final String OPEN_DIALOG_KEY = "zendeno.sessions.openDialog";
    private static final int WIDTH = 500;
    private static final int HEIGHT = 350;

    private SessionWindow owner;
    private OpenSessionPanel panel;

    
    public OpenSessionDialog(SessionWindow owner) {
        super(owner.getParentFrame());
        this.owner = owner;
        initDialog();
    }

    protected String getHelpKey() {
        return OPEN_DIALOG_KEY;
    }
    
    protected String getDialogTitle() {
        return "Open Session";
    }

    protected JComponent createContent() {
        return panel;
    }

    public SessionConfig getSelectedSession() {
        return panel.getSelectedSession();
    }

    /**
     * OpenSessionPanel.pressOk fires an event with the panel as its source, so starting a session
     * from the list confirms the dialog just as pressing Open does.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == panel)
            confirm();
        else
            super.actionPerformed(e);
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (e.getSource() == panel && e.getPropertyName().equals("openEnabled"))
            getOkButton().setEnabled((Boolean)e.getNewValue());
        else
            super.propertyChange(e);
    }

    /**
     * Showing the dialog reloads the session list from the config store and disables Open until a
     * selection arrives. Hiding it saves the list only if the list has a refresh pending.
     */
    public void setVisible(boolean b) {
        if (b) {
            panel.reset();
            getOkButton().setEnabled(false);
        }
        else {
            panel.refreshList();
        }
        super.setVisible(b);
    }
    
    protected int getDefaultWidth() { return WIDTH; }
    protected int getDefaultHeight() { return HEIGHT; }

    protected void createComponents() {
        super.createComponents();
        
        panel = new OpenSessionPanel(owner, this);
        getOkButton().setText("Open");
    }
    
    protected void bindListeners() {
        super.bindListeners();
        
        panel.addPropertyChangeListener(this);
    }
}
