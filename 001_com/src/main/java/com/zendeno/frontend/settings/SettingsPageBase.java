package com.zendeno.frontend.settings;

import com.app.client.ui.PopupWindow;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.sessionsettings.SessionEditorPanel;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A session settings page built from editors: a banner with the title, and a content panel that
 * the subclass fills in buildContent. The editors added with addTab load and save the session.
 * Subclasses call initialize() from their constructor.
 */
public abstract class SettingsPageBase extends SessionSettingsPanel
{
    private final List<SettingsEditorBase> editors = new ArrayList<SettingsEditorBase>();
    private JPanel contentPanel;
    private JLabel banner;
    private final JLabel saveFailedLabel = new JLabel("The settings on this page were not saved because of invalid input.");
    private boolean bannerVisible = true;

    protected SettingsPageBase(PopupWindow owner, BaseWindow dialogParent)
    {
        super(owner, dialogParent);
    }

    /**
     * The key of the page's help topic.
     */
    protected abstract String settingsKey();

    protected abstract String getTitle();

    protected void initialize()
    {
        setLayout(new BorderLayout(0, 5));
        banner = new JLabel(getTitle());
        banner.setFont(banner.getFont().deriveFont(Font.BOLD, banner.getFont().getSize2D() + 2));
        banner.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        banner.setVisible(bannerVisible);
        add(banner, BorderLayout.NORTH);
        buildContent();
        add(contentPanel, BorderLayout.CENTER);
        watch(contentPanel);
        saveFailedLabel.setForeground(Color.RED);
        saveFailedLabel.setVisible(false);
        add(saveFailedLabel, BorderLayout.SOUTH);
        FrontendApplication.setHelpTopic(this, settingsKey());
    }

    public void setBannerVisible(boolean bannerVisible)
    {
        this.bannerVisible = bannerVisible;
        if (banner != null) {
            banner.setVisible(bannerVisible);
        }
    }

    protected void buildContent()
    {
        contentPanel = new JPanel();
    }

    public JPanel getContentPanel()
    {
        return contentPanel;
    }

    /**
     * Adds an editor that loads and saves the session with the page.
     */
    protected void addTab(String title, SettingsEditorBase editor)
    {
        editor.setName(title);
        editors.add(editor);
    }

    /**
     * The editor of the session's application settings, if the page has one.
     */
    public SessionEditorPanel getSessionPanel()
    {
        for (SettingsEditorBase editor : editors) {
            if (editor instanceof SessionEditorPanel) {
                return (SessionEditorPanel)editor;
            }
        }
        return null;
    }

    /**
     * Called after the editors have saved the session.
     */
    protected void applyChanges()
    {
    }

    /**
     * Called before the editors show a session, to bring lists from the general settings up to
     * date.
     */
    protected void refreshPanel()
    {
    }

    protected void loadSettings(SessionConfig session)
    {
        refreshPanel();
        for (SettingsEditorBase editor : editors) {
            editor.populate();
        }
    }

    protected void saveSettings(SessionConfig session)
    {
        for (SettingsEditorBase editor : editors) {
            if (!editor.save()) {
                setSaveFailed(true);
                return;
            }
        }
        setSaveFailed(false);
        applyChanges();
    }

    protected boolean isSaveFailed()
    {
        return saveFailedLabel.isVisible();
    }

    void setSaveFailed(boolean saveFailed)
    {
        saveFailedLabel.setVisible(saveFailed);
    }
}
