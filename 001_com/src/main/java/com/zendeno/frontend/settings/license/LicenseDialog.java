/*
 * Shows the licence key panel in a modal option-pane dialog and repeats it until the user cancels
 * or closes it, or presses OK with a key the panel accepts; the key is then verified and the
 * config store saved.
 */
package com.zendeno.frontend.settings.license;

import com.app.client.ui.ActionLabel;
import com.app.client.ui.OwnerBase;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.actions.WebSiteAction;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.ui.license.LicensePanel;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks for the licence key. OK is taken only with a valid key, which is then saved; Cancel closes
 * the dialog and leaves the stored licence as it is.
 */
public class LicenseDialog
{
    private OwnerBase owner;

    public LicenseDialog()
    {
    }

    public LicenseDialog(BaseWindow window)
    {
        this.owner = window.getFrame();
    }

    public void setVisible(boolean visible)
    {
        // Only showing has an effect; it uses the owner taken from the window's frame, which the
        // no-argument constructor leaves null.
        if (visible) {
            show(owner);
        }
    }

    public void show(OwnerBase owner)
    {
        LicensePanel licensePanel = new LicensePanel(owner);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        JPanel linkPanel = new JPanel(new BorderLayout(5, 0));
        linkPanel.add(new JLabel("A valid license key or an evaluation key is required. Keys are available at"), BorderLayout.WEST);
        linkPanel.add(new ActionLabel("profiling-tool.example", new WebSiteAction(FrontendApplication.WEBSITE_URL)), BorderLayout.CENTER);
        panel.add(linkPanel, BorderLayout.NORTH);
        panel.add(licensePanel, BorderLayout.CENTER);

        JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(owner, "Enter License Key");
        while (true) {
            // The value is reset before each pass so that an OK from the previous pass is not read
            // again after the dialog is shown anew.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
            dialog.setVisible(true);
            Object value = optionPane.getValue();
            // Cancel, and closing the window, give a value other than an Integer OK_OPTION, which
            // ends the loop with nothing saved; OK with an invalid key falls through and the
            // dialog is shown again.
            if (!(value instanceof Integer) || ((Integer)value).intValue() != JOptionPane.OK_OPTION) {
                break;
            }
            if (licensePanel.isLicenseValid()) {
                licensePanel.verify();
                ConfigStore.getInstance().save();
                break;
            }
        }
        dialog.dispose();
    }
}
