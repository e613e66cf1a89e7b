/*
 * Shows help for what the user is looking at. It scans the open frames for the active one and
 * takes the help topic from it when it is a view frame. Otherwise it falls back to the view name
 * of the window passed at construction.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.app.client.ui.OwnerBase;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.widget.frame.ViewFrame;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;

public class HelpContentsAction extends ButtonAction {
    public static final Icon SMALL_ICON = FrontendApplication.loadIcon("help_16.png");
    public static final Icon LARGE_ICON = FrontendApplication.loadIcon("help_24.png");

    private BaseWindow frontend;

    public HelpContentsAction(BaseWindow frontend) {
        this.frontend = frontend;

        putValue(NAME, "Help Contents");
        putValue("toolbarText", "Help");
        putValue(Action.SMALL_ICON, SMALL_ICON);
        putValue("largeIcon", LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Help system for ZendeNo");
    }

    public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
        Frame activeFrame = null;
        // getFrames lists the application's frames; only frames that are OwnerBase and currently
        // active count, and the first match ends the search.
        for (Frame frame : JFrame.getFrames()) {
            if (frame instanceof OwnerBase && frame.isActive()) {
                activeFrame = frame;
                break;
            }
        }
        String topic;
        if (activeFrame != null && activeFrame instanceof ViewFrame) {
            ViewFrame viewFrame = (ViewFrame) activeFrame;
            topic = viewFrame.getHelpTopic();
        } else {
            // Reached when no OwnerBase frame is active, or when the active one is not a
            // ViewFrame.
            topic = frontend.getViewName();
        }
        FrontendApplication.showHelp(topic);
    }
}
