/*
 * Swing action for a button labelled "Close" with the shared close icon; when fired it calls
 * close() on the Comparison it was built with.
 */
package com.zendeno.frontend.actions2;

import com.app.client.ui.ButtonAction;
import com.common.ui.swing.CommonIcons;
import com.zendeno.frontend.comparison.model.Comparison;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class CloseAction extends ButtonAction {
    public CloseAction(Comparison view) {
        this.view = view;
        putValue(Action.NAME, "Close");
        putValue(Action.SMALL_ICON, closeIcon);
    }

    public void actionPerformed(ActionEvent e) {
        view.close();
    }

    /**
     * Set once in the constructor, so every firing acts on this same comparison.
     */
    private Comparison view;
    private static final Icon closeIcon = CommonIcons.CLOSE;
}
