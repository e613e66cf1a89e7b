/*
 * Base action for mail requests: actionPerformed hands the type and the query to the application's
 * sendMail. Subclasses override getQuery to supply query parameters, which they build with
 * urlEncode.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.Icon;

public class MailAction extends ButtonAction {
    private static final Icon smallMailIcon = FrontendApplication.loadIcon("mail_16.png");
    private static final Icon largeMailIcon = FrontendApplication.loadIcon("mail_24.png");

    private String type;

    public MailAction(String name, String type) {
        this.type = type;

        putValue(NAME, name);
        putValue(SMALL_ICON, smallMailIcon);
        putValue("largeIcon", largeMailIcon);
    }

    public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
        FrontendApplication.getInstance().sendMail(getType(), getQuery());
    }

    protected String getType() {
        return type;
    }

    protected String getQuery() {
        // Null means no query; SupportAction and SalesAction replace this.
        return null;
    }

    /**
     * Null or empty input gives an empty string; otherwise form encoding in ISO-8859-1 turns "a
     * b&c" into "a+b%26c".
     */
    protected String urlEncode(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        try {
            return URLEncoder.encode(s, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
