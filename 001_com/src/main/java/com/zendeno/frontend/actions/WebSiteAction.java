/*
 * Opens the page URL given at construction in the system browser through Platform, and shows any
 * browser failure as an error dialog with the exception's message.
 */
package com.zendeno.frontend.actions;

import com.app.client.util.Platform;
import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class WebSiteAction extends ButtonAction {
    private static final Icon smallWebIcon = FrontendApplication.loadIcon("web_16.png");
    private static final Icon largeWebIcon = FrontendApplication.loadIcon("web_24.png");

    /**
     * Set only at construction, so every click opens the same page.
     */
    private URL pageUrl;

    public WebSiteAction(URL pageUrl) {
        this.pageUrl = pageUrl;
        putValue(NAME, "ZendeNo on the Web");
        putValue(SMALL_ICON, smallWebIcon);
        putValue("largeIcon", largeWebIcon);
        putValue(SHORT_DESCRIPTION, "Connects you to the ZendeNo web site");
    }

    public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
        try {
            // Only Platform.BrowserException is caught here; other runtime exceptions pass on to
            // the caller of actionPerformed.
            Platform.openBrowser(pageUrl, null);
        } catch (Platform.BrowserException b) {
            FrontendApplication.showMessage(null, b.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
