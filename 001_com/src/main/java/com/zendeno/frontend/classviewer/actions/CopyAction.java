/*
 * Swing button action labelled "Copy" that, when fired, copies the selected text of the
 * SourceView's text area to the clipboard.
 */
package com.zendeno.frontend.classviewer.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.classviewer.SourceView;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class CopyAction extends ButtonAction {
    /**
     * Loaded once when the class initializes and shared by every instance.
     */
    private static final Icon copyIcon = FrontendApplication.loadIcon("copy_16.png");

    private SourceView editor;

    public CopyAction(SourceView editor) {
        this.editor = editor;
        putValue(Action.NAME, "Copy");
        putValue(Action.SHORT_DESCRIPTION, "Copy selected text");
        putValue(Action.SMALL_ICON, copyIcon);
    }

    public void actionPerformed(ActionEvent event) {
        editor.getTextArea().clipboardCopy();
    }
}
