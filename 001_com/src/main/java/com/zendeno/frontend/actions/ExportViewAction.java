/*
 * Toolbar and menu action that forwards to whatever export action the current view installs. It is
 * enabled only while an export action is set and the disabled flag is cleared. Both setters go
 * through updateEnabled, so callers may set them in either order, and the action starts disabled.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.app.client.ui.TitledMenu;
import com.zendeno.frontend.FrontendApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ExportViewAction extends ButtonAction {
    /**
     * The shortcut is R combined with the platform's menu modifier taken from TitledMenu.
     */
    public static final KeyStroke exportShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_R, TitledMenu.SHORTCUT_MASK);

    private static final Icon smallIcon = FrontendApplication.loadIcon("export_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("export_24.png");

    private Action exportAction;
    private boolean disabled = true;

    public ExportViewAction() {
        setEnabled(false);
        putValue(NAME, "Export View");
        putValue("toolbarText", "Export");
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Export view or its data to an external format like HTML or XML");
        putValue(ACCELERATOR_KEY, exportShortcut);
    }

    public void setExportAction(Action exportAction) {
        this.exportAction = exportAction;
        updateEnabled();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        updateEnabled();
    }

    public void actionPerformed(ActionEvent e) {
        if (exportAction != null) {
            exportAction.actionPerformed(e);
        }
    }

    private void updateEnabled() {
        // Example: after setExportAction(a) alone the action stays off because disabled is still
        // true; a later setDisabled(false) turns it on.
        setEnabled(!disabled && exportAction != null);
    }
}
