/*
 * Asks for the host and port of the profiling agent behind the window's current session. Showing
 * the dialog fills the fields from that session. Confirming checks the port, stores both values in
 * the session and saves the configuration store. Only then does it hand over to the superclass's
 * confirm.
 */
package com.zendeno.frontend.settings;

import com.ui.framework.swing.OkCancelDialog;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Asks for the host and the port of the profiling agent that the window's session connects to.
 * OK stores them in the session.
 */
public class ConnectDialog extends OkCancelDialog
{
    private final SessionWindow window;
    private JTextField hostField;
    private JTextField portField;

    public ConnectDialog(SessionWindow window)
    {
        super(window.getFrame());
        this.window = window;
        initDialog();
    }

    public void setVisible(boolean visible)
    {
        if (visible) {
            SessionConfig session = window.getCurrentSession();
            if (session != null) {
                hostField.setText(session.getHost());
                portField.setText(String.valueOf(session.getPort()));
            }
        }
        super.setVisible(visible);
    }

    protected String getHelpKey()
    {
        // Null means the dialog has no help key.
        return null;
    }

    protected String getDialogTitle()
    {
        return "Connect to a Profiled JVM";
    }

    protected void createComponents()
    {
        hostField = new JTextField(20);
        portField = new JTextField(6);
    }

    protected JComponent createContent()
    {
        JPanel panel = new JPanel(new MigLayout("", "[][grow,fill]"));
        panel.add(new JLabel("Host:"));
        panel.add(hostField, "wrap");
        panel.add(new JLabel("Port:"));
        // growx 0 keeps the short port field from stretching with the column.
        panel.add(portField, "growx 0, wrap");
        return panel;
    }

    protected void confirm()
    {
        int port;
        try {
            // Text that is not a number becomes -1 and is caught by the range check. For example,
            // "80a" gives -1 and "70000" is over 65535; both show the message and keep the dialog
            // open.
            port = Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException e) {
            port = -1;
        }
        if (port <= 0 || port > 65535) {
            FrontendApplication.showMessage(this, "Please enter a port between 1 and 65535.", JOptionPane.ERROR_MESSAGE);
            return;
        }
        SessionConfig session = window.getCurrentSession();
        // Without a current session nothing is stored or saved, but the dialog still confirms.
        if (session != null) {
            session.setHost(hostField.getText().trim());
            session.setPort(port);
            ConfigStore.getInstance().save();
        }
        super.confirm();
    }
}
