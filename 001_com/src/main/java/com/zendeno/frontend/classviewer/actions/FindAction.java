/*
 * Swing button action labelled "Find text" that, when fired, opens the find function of the
 * SourceView's text area.
 */
package com.zendeno.frontend.classviewer.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.classviewer.SourceView;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class FindAction extends ButtonAction {
    /**
     * Shared icon, loaded once per class rather than once per action instance.
     */
    private static final Icon findIcon = FrontendApplication.loadIcon("find_16.png");
    private SourceView editor;

    public FindAction(SourceView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Find text");
        putValue(Action.SHORT_DESCRIPTION, "Find text");
        putValue(Action.SMALL_ICON, findIcon);
    }

    public void actionPerformed(ActionEvent event) {
        editor.getTextArea().find();
    }
}
