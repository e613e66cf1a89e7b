/*
 * Opens the settings panel of the current view and, once the panel closes, routes the window to
 * the view's location. The view and a disabled flag are set from outside. updateEnabled keeps the
 * action enabled only while a view is present and the flag is false, and the action starts
 * disabled.
 */
package com.zendeno.frontend.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.widget.panel.PanelHelper;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ViewSettingsAction extends ButtonAction {
    private static final Icon smallIcon = FrontendApplication.loadIcon("view_settings_16.png");
    private static final Icon largeIcon = FrontendApplication.loadIcon("view_settings_24.png");

    private BaseWindow frontend;
    private SettingsPanel view;
    /**
     * Starts true, so the action stays off until a caller clears it through setDisabled.
     */
    private boolean disabled = true;

    public ViewSettingsAction(BaseWindow frontend) {
        this.frontend = frontend;
        setEnabled(false);
        putValue(NAME, "View Settings");
        putValue("toolbarText", new String[] {"View", "Settings"});
        putValue(SMALL_ICON, smallIcon);
        putValue("largeIcon", largeIcon);
        putValue(SHORT_DESCRIPTION, "Settings for the current view");
    }

    public void setView(SettingsPanel view) {
        this.view = view;
        updateEnabled();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        updateEnabled();
    }

    public void actionPerformed(ActionEvent e) {
        if (view != null) {
            // The PanelHelper calls wrap setVisible; the location and the cancel state are read
            // only after both have run.
            PanelHelper.beforeShow(view);
            view.setVisible(true);
            PanelHelper.afterShow(view);

            // When isCancelled is false, the config is saved and the window navigates to the
            // session. Otherwise the session is opened by id.
            // A window without sessions, the comparison window, goes to the key of its comparison.
            String location = view.getSession() != null ? view.getSession().getId() : ((ComparisonWindow)frontend).getKey();
            if (!view.isCancelled()) {
                ConfigStore.getInstance().save();
                frontend.onNavigate(location);
            } else {
                frontend.onOpen(location);
            }
        }
    }

    private void updateEnabled() {
        // Example: setView(v) while disabled is true keeps the action off; a later
        // setDisabled(false) turns it on, and setView(null) turns it off again.
        setEnabled(!disabled && view != null);
    }
}
