package com.zendeno.frontend.views.settings;

import com.common.gui.components.ValueSelector;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.view.ViewSettings;
import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.options.SortingMode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Settings of the memory views: the scale of the sizes and how the difference column is sorted.
 * They are kept in the view settings of the owner window's current session. Subclasses supply the
 * storage key and the title.
 */
public abstract class AbstractViewSettings extends SettingsPanel<SessionWindow> {
    private ValueSelector<SizeUnit> sizeScale;
    private ValueSelector<SortingMode> differenceSorting;

    protected AbstractViewSettings(SessionWindow window) {
        super(window);
        setOptionFlag(false);
        initDialog();
    }

    protected abstract String getDialogTitle();

    public ViewSettings getSettings() {
        return getSession().getViewSettings();
    }

    protected void loadSettings() {
        ViewSettings settings = getSettings();
        sizeScale.setSelectedValue(settings.getSizeUnit());
        differenceSorting.setSelectedValue(settings.getSortingMode());
    }

    protected boolean saveSettings() {
        ViewSettings settings = getSettings();
        settings.setSizeUnit(sizeScale.getSelectedValue());
        settings.setSortingMode(differenceSorting.getSelectedValue());
        return true;
    }

    protected void createComponents() {
        super.createComponents();
        sizeScale = new ValueSelector<SizeUnit>(SizeUnit.values());
        differenceSorting = new ValueSelector<SortingMode>(SortingMode.values());
    }

    protected void layoutComponents() {
        super.layoutComponents();

        setTitle(getDialogTitle());

        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(createLabeledPanel("Size Scale", sizeScale), gbc);
        gbc.gridy++;
        panel.add(createLabeledPanel("Sorting of Difference Column", differenceSorting), gbc);
        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new JPanel(), gbc);    // filler to push all content to the top
    }
}
