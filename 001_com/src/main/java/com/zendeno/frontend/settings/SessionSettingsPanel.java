package com.zendeno.frontend.settings;

import com.app.client.ui.PopupWindow;
import com.ui.framework.swing.PagedDialog;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A page of the session settings dialog. The page shows the settings of the session it is given
 * and writes them back on apply; reset shows the session's settings again.
 */
public abstract class SessionSettingsPanel extends JPanel implements PagedDialog.PagePanel
{
    private final PopupWindow popupWindow;
    private final BaseWindow dialogParent;
    private SessionConfig session;
    private boolean modified;
    private boolean loading;
    private final ChangeTracker tracker = new ChangeTracker();

    protected SessionSettingsPanel(PopupWindow popupWindow, BaseWindow dialogParent)
    {
        this.popupWindow = popupWindow;
        this.dialogParent = dialogParent;
    }

    /**
     * Shows the settings of the session.
     */
    protected abstract void loadSettings(SessionConfig session);

    /**
     * Writes the shown settings into the session.
     */
    protected abstract void saveSettings(SessionConfig session);

    public PopupWindow getPopupWindow()
    {
        return popupWindow;
    }

    /**
     * The window that the dialog was opened from.
     */
    public BaseWindow getDialogParent()
    {
        return dialogParent;
    }

    public SessionConfig getSessionConfig()
    {
        return session;
    }

    public void setSession(SessionConfig session)
    {
        this.session = session;
        resetSettings();
    }

    public void resetSettings()
    {
        if (session != null) {
            loading = true;
            try {
                loadSettings(session);
            } finally {
                loading = false;
            }
        }
        modified = false;
    }

    public boolean applySettings()
    {
        if (session != null) {
            saveSettings(session);
        }
        return !isSaveFailed();
    }

    /**
     * Whether the page refused the input that it was last asked to save.
     */
    protected boolean isSaveFailed()
    {
        return false;
    }

    public boolean isModified()
    {
        return modified;
    }

    protected void setModified()
    {
        if (!loading) {
            modified = true;
        }
    }

    /**
     * Marks the page as modified when the user changes one of the inputs; the inputs inside a
     * container are watched as well.
     */
    protected void watch(Component... inputs)
    {
        for (Component input : inputs) {
            if (input instanceof JTextComponent) {
                ((JTextComponent)input).getDocument().addDocumentListener(tracker);
            } else if (input instanceof AbstractButton) {
                ((AbstractButton)input).addActionListener(tracker);
            } else if (input instanceof JSpinner) {
                ((JSpinner)input).addChangeListener(tracker);
            } else if (input instanceof JComboBox) {
                ((JComboBox)input).addActionListener(tracker);
            } else if (input instanceof Container) {
                watch(((Container)input).getComponents());
            }
        }
    }

    private class ChangeTracker implements DocumentListener, ActionListener, ChangeListener
    {
        public void insertUpdate(DocumentEvent e)
        {
            setModified();
        }

        public void removeUpdate(DocumentEvent e)
        {
            setModified();
        }

        public void changedUpdate(DocumentEvent e)
        {
            setModified();
        }

        public void actionPerformed(ActionEvent e)
        {
            setModified();
        }

        public void stateChanged(ChangeEvent e)
        {
            setModified();
        }
    }
}
