/*
 * Action that opens the license dialog over the frame given at construction; its icon is loaded
 * once into a static field that all instances share.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.app.client.ui.OwnerBase;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.settings.license.LicenseDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class EnterLicenseKeyAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("license_16.png");

    private OwnerBase frame;

    public EnterLicenseKeyAction(OwnerBase frame) {
        this.frame = frame;
        putValue(NAME, "Enter License Key");
        putValue(SMALL_ICON, smallIcon);
        putValue(SHORT_DESCRIPTION, "Enter your license key for ZendeNo");
    }

    public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
        // A new LicenseDialog is created each time and shown with the stored frame as its owner.
        new LicenseDialog().show(frame);
    }
}
