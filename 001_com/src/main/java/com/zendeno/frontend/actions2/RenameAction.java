/*
 * Swing action for a button labelled "Rename" with the application's rename icon; when fired it
 * calls rename() on the Comparison it was built with.
 */
package com.zendeno.frontend.actions2;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.model.Comparison;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class RenameAction extends ButtonAction {
    public RenameAction(Comparison view) {
        this.view = view;
        putValue(Action.NAME, "Rename");
        putValue(Action.SMALL_ICON, renameIcon);
    }

    public void actionPerformed(ActionEvent e) {
        view.rename();
    }

    /**
     * Set once in the constructor, so every firing renames this same comparison.
     */
    private Comparison view;
    private static final Icon renameIcon = FrontendApplication.RENAME_ICON;
}
