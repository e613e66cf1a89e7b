/*
 * Settings page that holds a single SessionEditorPanel, added both to the content panel and as the
 * "General" tab. Validity, applying changes and refreshing are all passed on to that editor.
 */
package com.zendeno.frontend.sessionsettings;

import com.app.client.ui.PopupWindow;
import com.zendeno.frontend.settings.SettingsPageBase;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ApplicationSettingsPanel extends SettingsPageBase
{
    private static final String settingsKey = "zendeno.sessions.application.settings";
    private SessionEditorPanel sessionPanel;

    @SuppressWarnings({"WeakerAccess"})
    public ApplicationSettingsPanel(PopupWindow owner, BaseWindow dialogParent)
    {
        super(owner, dialogParent);
        // Runs after the base constructor, so the page is built only once owner and dialog parent
        // are set.
        initialize();
    }

    @Override
    protected void initialize()
    {
        // The banner is hidden before the base initialization runs.
        setBannerVisible(false);
        super.initialize();
    }

    @Override
    public SessionEditorPanel getSessionPanel()
    {
        return sessionPanel;
    }

    /**
     * True only when the editor's session type is CLASS_PATH.
     */
    public boolean isSettingsValid()
    {
        return sessionPanel.isClassPathMode();
    }

    protected String settingsKey()
    {
        return settingsKey;
    }

    protected String getTitle()
    {
        return "Application Settings";
    }

    @Override
    protected void buildContent()
    {
        // The editor is created here, so getSessionPanel returns null until buildContent has run.
        super.buildContent();
        JPanel contentPanel = getContentPanel();
        contentPanel.setLayout(new BorderLayout());
        sessionPanel = new SessionEditorPanel(this);
        contentPanel.add(sessionPanel, BorderLayout.CENTER);
        addTab("General", sessionPanel);
    }

    @Override
    protected void applyChanges()
    {
        sessionPanel.applyChanges();
    }

    @Override
    protected void refreshPanel()
    {
        sessionPanel.refreshPanel();
    }
}
