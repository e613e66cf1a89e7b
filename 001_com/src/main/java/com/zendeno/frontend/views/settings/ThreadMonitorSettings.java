/*
 * Dialog with one check box that says whether the thread monitor view sorts its threads by name.
 * The box is filled from the monitor options of the owner window's current session each time the
 * dialog is shown. OK writes it back, and saving always succeeds.
 */
package com.zendeno.frontend.views.settings;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.options.MonitorOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Settings of the thread monitor view, kept in the monitor options of the owner window's
 * session.
 */
public class ThreadMonitorSettings extends SettingsPanel<SessionWindow> {
    /**
     * Returned by settingsKey(), which the base dialog uses as the key of its help topic.
     */
    private static final String SETTINGS_KEY = "zendeno.views.threads.monitor.settings";

    private JCheckBox sortedByNameBox;

    public ThreadMonitorSettings(SessionWindow window) {
        super(window);
        initDialog();
    }

    /**
     * Looked up again on each call, so loading and saving act on whichever session is current at
     * that moment.
     */
    public MonitorOptions getSettings() {
        return getOwnerWindow().getCurrentSession().getMonitorOptions();
    }

    protected String settingsKey() {
        return SETTINGS_KEY;
    }

    protected String getDialogTitle() {
        return "Thread Monitor View Settings";
    }

    protected void loadSettings() {
        sortedByNameBox.setSelected(getSettings().isSortedByName());
    }

    protected boolean saveSettings() {
        getSettings().setSortedByName(sortedByNameBox.isSelected());
        return true;
    }

    protected void createComponents() {
        super.createComponents();
        sortedByNameBox = new JCheckBox("Sort threads by name");
    }

    /**
     * The check box used here is made in createComponents(), which has to have run before this
     * method.
     */
    protected void layoutComponents() {
        super.layoutComponents();

        setTitle(getDialogTitle());

        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        // NORTHWEST keeps the check box in the top left corner of its cell instead of centred in
        // it.
        gbc.anchor = GridBagConstraints.NORTHWEST;

        panel.add(sortedByNameBox, gbc);
        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), gbc);    // filler to push all content to the top
    }
}
