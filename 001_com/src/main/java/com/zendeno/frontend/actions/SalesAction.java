/*
 * Mail action of type sales. For license keys that start with one particular prefix it sends mail
 * directly through Platform and shows any failure as an error message. Every other key goes
 * through MailAction, with a query that carries the user's name.
 */
package com.zendeno.frontend.actions;

import com.app.client.util.Platform;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.GlobalSettings;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class SalesAction extends MailAction {
    public SalesAction(String name) {
        super(name, "sales");
    }

    public void actionPerformed(ActionEvent e) {
        if (ConfigStore.getInstance().getGlobalSettings().getLicenseKey().startsWith("E-CODEWORK#")) {
            try {
                Platform.sendMail("sales@reseller.example", "Sales request for ZendeNo", "", null);
            } catch (Exception x) {
                FrontendApplication.showMessage(null, "Error when trying to send mail to sales@reseller.example",
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getQuery() {
        GlobalSettings settings = ConfigStore.getInstance().getGlobalSettings();
        // With a stored name "a b" this gives "type=sales&name=a+b"; a null or empty name gives
        // "type=sales&name=".
        return "type=sales" +
                "&name=" + urlEncode(settings.getName());
    }
}
