/*
 * An options panel for the class tracker that edits the tracked classes and packages, the object
 * filter and the liveness mode. Each time it is shown it loads these from the current session's
 * ClassTrackerSettings. saveSettings writes them back and saves the config store. It also acts as
 * the SelectorModel for the add dialog, supplying the main view's package trees and class map.
 * initComponents must run before layoutComponents and createContentPanel, because those use the
 * fields it creates.
 */
package com.zendeno.frontend.classtracker.options;

import com.zendeno.frontend.ui.panel.ChoiceSelector;
import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.ClassTrackerSettings;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.ui.panel.TreeSelector;
import com.zendeno.frontend.ui.panel.settings.LivenessSelector;
import com.zendeno.frontend.classbrowser.AbstractOptionsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ClassTrackerOptions extends AbstractOptionsPanel implements TreeSelector.SelectorModel
{
    /**
     * Returned as the help id.
     */
    private static final String OPTIONS_KEY = "zendeno.views.memory.classTracker.options";
    private static final int DEFAULT_WIDTH = 350;
    private static final int DEFAULT_HEIGHT = 400;

    private AddTrackedItemAction classListPanel;
    private ChoiceSelector<ObjectFilter> modeSelector;
    private LivenessSelector filterPanel;
    /**
     * True after a save only if the object filter or the liveness mode changed; adding or removing
     * tracked items alone leaves it false.
     */
    private boolean changed;


    public ClassTrackerOptions(SessionWindow window)
    {
        super(window, "Class Tracker Options");
    }


    public PackageTreeNode getRoot()
    {
        return getContext().getMainView().getPackageRoot();
    }


    public PackageTreeNode getArrayRoot()
    {
        return getContext().getMainView().getArrayPackageRoot();
    }


    public Map<Long, ClassInfo> getNodeMap()
    {
        return getContext().getMainView().getClassMap();
    }


    /**
     * A click on the mode selector only updates whether the liveness control is enabled; every
     * other source goes to the base class.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (modeSelector.isSource(source))
            updateEnabledState();
        else
            super.actionPerformed(e);
    }


    public void onVisibilityChanged(boolean visible)
    {
        if (visible)
        {
            // While a snapshot is loaded, the object filter is forced to RECORDED_OBJECTS and the
            // choice is locked. Otherwise the stored filter is shown and can be edited.
            boolean strongRefs = getContext().getSnapshotController().isSnapshotLoaded();

            ClassTrackerSettings options = getContext().getCurrentSession().getClassTrackerSettings();
            if (strongRefs)
                modeSelector.setSelectedValue(ObjectFilter.RECORDED_OBJECTS);
            else
                modeSelector.setSelectedValue(options.getObjectFilter());
            filterPanel.setLivenessMode(options.getLivenessType());
            classListPanel.setItems(options.getTrackedItems());

            modeSelector.setChoiceEnabled(!strongRefs);
            updateEnabledState();
            // Cleared after loading so that the flag only reflects the next save.
            changed = false;
        }

        super.onVisibilityChanged(visible);
    }


    public boolean isChanged()
    {
        return changed;
    }


    protected int getPreferredWidth()
    {
        return DEFAULT_WIDTH;
    }


    protected int getPreferredHeight()
    {
        return DEFAULT_HEIGHT;
    }


    protected void initComponents()
    {
        super.initComponents();

        // The list panel is hosted by the dialog component and uses this panel as its model for
        // the node map and package roots.
        classListPanel = new AddTrackedItemAction(getDialogComponent(), this);
        modeSelector = new ChoiceSelector<ObjectFilter>(ObjectFilter.values());
        filterPanel = new LivenessSelector();
    }


    protected void layoutComponents()
    {
        super.layoutComponents();

        modeSelector.addActionListener(this);
    }


    protected JComponent createContentPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.fill = GridBagConstraints.BOTH;
        // The list gets all spare height (weighty 1, fill BOTH); the panel below stays at its own
        // height and only stretches sideways.
        panel.add(classListPanel, c);

        c.weighty = 0.0d;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy++;
        c.insets.top = 5;
        panel.add(createCountPanel(), c);

        c.gridy++;

        return panel;
    }


    /**
     * A two-row grid with the labels in column 0 and the controls in column 1, which takes the
     * spare width.
     */
    private JPanel createCountPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        panel.add(new JLabel("Objects: "), c);
        c.gridy++;
        panel.add(new JLabel("Liveness: "), c);

        // Steps back to row 0 so that the controls line up beside their labels.
        c.gridy--;
        c.gridx = 1;
        c.weightx = 1.0d;
        c.fill = GridBagConstraints.HORIZONTAL;
        Box modeBox = Box.createHorizontalBox();
        modeSelector.addButtonsTo(modeBox);
        panel.add(modeBox, c);
        c.gridy++;
        panel.add(filterPanel, c);

        return panel;
    }


    protected String getBorderTitle()
    {
        return "Select the classes or packages to be tracked:";
    }


    protected String getHelpId()
    {
        return OPTIONS_KEY;
    }


    // Save the currently selected settings. Returns false if no class or
    // package is selected.
    protected boolean saveSettings()
    {
        // An empty list is rejected with a warning and the stored settings are left untouched.
        if (classListPanel.getItemCount() == 0)
        {
            FrontendApplication.showMessage(getDialogComponent(), "Please select at least one class or package.", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        ClassTrackerSettings options = getContext().getCurrentSession().getClassTrackerSettings();
        // Computed before the setters below overwrite the old values. For example, if only the
        // tracked items differ while the filter and liveness match, changed stays false.
        changed = options.getObjectFilter() != modeSelector.getSelectedValue() || options.getLivenessType() != filterPanel.getLivenessMode();
        options.setObjectFilter(modeSelector.getSelectedValue());
        // copyItems is stored, not the list the panel itself holds.
        options.setTrackedItems(classListPanel.copyItems());
        options.setLivenessType(filterPanel.getLivenessMode());

        ConfigStore.getInstance().save();
        return true;
    }


    private void updateEnabledState()
    {
        // The liveness mode only applies when recorded objects are selected.
        filterPanel.setEnabled(modeSelector.getSelectedValue() == ObjectFilter.RECORDED_OBJECTS);
    }
}
