/*
 * A strip above the class tracker view that shows the current object filter and liveness mode, and
 * a combo box that chooses which tracked item is shown. Add and remove edit the session's
 * tracked-item list directly, save the config store and then ask the view to refresh its rows. At
 * least one tracked item is always kept: remove is disabled, and ignored, while the combo holds
 * one item. It is also the SelectorModel for the add dialog, reading the package trees and class
 * map from the owner window's main view, which must be a SessionWindow.
 */
package com.zendeno.frontend.classtracker.options;

import com.app.client.util.Platform;
import com.common.ui.swing.CommonIcons;
import com.common.swing.dialogs.DialogButtons;
import com.app.client.ui.IconRefresher;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.ClassTrackerSettings;
import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedItemBase;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.ui.panel.TreeSelector;
import com.zendeno.frontend.ui.panel.selection.ClassSelectionDialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TrackerSelectionPanel extends JPanel implements ActionListener, TreeSelector.SelectorModel
{
    private ClassTrackerView view;
    private JLabel objectsLabel;
    private JLabel livenessModeValueLabel;
    private JLabel livenessModeLabel;
    private JComboBox showCombo;
    private JButton addButton;
    private JButton removeButton;

    private ClassSelectionDialog addDialog;



    /**
     * createLabels builds the buttons and the combo box, so it must run before layoutComponents
     * and addListeners use them.
     */
    public TrackerSelectionPanel(ClassTrackerView view)
    {
        this.view = view;
        createLabels();
        layoutComponents();
        addListeners();
    }


    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == addButton)
            onAddClicked();
        else if (source == removeButton)
            onRemoveClicked();
        else if (source == showCombo)
            onShowChanged();
    }


    /**
     * Changing the combo's selection can reach onShowChanged through the combo's action listener.
     */
    public void selectItem(TrackedItemBase trackedItem)
    {
        showCombo.setSelectedItem(trackedItem);
    }


    public TrackedItemBase getSelectedItem()
    {
        return (TrackedItemBase)showCombo.getSelectedItem();
    }


    public PackageTreeNode getRoot()
    {
        return ((SessionWindow)view.getOwnerWindow()).getMainView().getPackageRoot();
    }


    public PackageTreeNode getArrayRoot()
    {
        return ((SessionWindow)view.getOwnerWindow()).getMainView().getArrayPackageRoot();
    }


    public Map<Long, ClassInfo> getNodeMap()
    {
        return ((SessionWindow)view.getOwnerWindow()).getMainView().getClassMap();
    }


    /**
     * Rebuilds the whole strip from the settings. The liveness row is visible only with
     * RECORDED_OBJECTS. The combo gets a new model built from an array copy of the tracked list,
     * and that model selects the first item when the list is not empty.
     */
    public void refresh()
    {
        ClassTrackerSettings options = getCurrentSelection();
        ObjectFilter filter = options.getObjectFilter();
        objectsLabel.setText(filter.toString());

        boolean strongRefs = filter == ObjectFilter.RECORDED_OBJECTS;
        livenessModeValueLabel.setVisible(strongRefs);
        livenessModeLabel.setVisible(strongRefs);
        livenessModeValueLabel.setText(options.getLivenessType().toString());

        showCombo.setModel(new DefaultComboBoxModel(options.getTrackedItems().toArray()));

        updateRemoveEnabled();
        view.refreshRows();
    }


    private ClassTrackerSettings getCurrentSelection()
    {
        return ((SessionWindow)view.getOwnerWindow()).getCurrentSession().getClassTrackerSettings();
    }


    private void createLabels()
    {
        // A single space rather than empty text, so the labels have a line's height before the
        // first refresh.
        objectsLabel = new JLabel(" ");
        livenessModeValueLabel = new JLabel(" ");

        Font boldFont = objectsLabel.getFont().deriveFont(Font.BOLD);
        objectsLabel.setFont(boldFont);
        livenessModeValueLabel.setFont(boldFont);

        showCombo = new JComboBox();
        showCombo.setRenderer(new TrackedItemRenderer());

        // The buttons are square and 4 pixels taller than the combo box; a combo box 22 high gives
        // 26 by 26 buttons.
        int buttonSize = showCombo.getPreferredSize().height + 4;
        Dimension addButtonSize = new Dimension(buttonSize, buttonSize);
        addButton = new JButton(CommonIcons.ADD);
        addButton.setToolTipText("Add a new class or package to track");
        styleButton(addButton, addButtonSize);
        removeButton = new JButton(CommonIcons.REMOVE);
        removeButton.setToolTipText("Remove the currently tracked class or package");
        styleButton(removeButton, addButtonSize);

        // The combo box starts empty here, so remove starts disabled.
        updateRemoveEnabled();
    }


    private void styleButton(JButton button, Dimension buttonSize)
    {
        // Equal minimum, preferred and maximum sizes keep the button at this size inside the Box.
        button.setMinimumSize(buttonSize);
        button.setPreferredSize(buttonSize);
        button.setMaximumSize(buttonSize);
        IconRefresher.install(button);

        // On a Mac the button is drawn in toolbar style.
        if (Platform.isMac())
            button.putClientProperty("JButton.buttonType", "toolbar");
    }


    private void layoutComponents()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(3, 2, 0, 2);
        c.anchor = GridBagConstraints.WEST;
        add(new JLabel("Objects:"), c);
        c.gridx = 1;
        add(objectsLabel, c);

        c.gridy = 1;
        c.gridx = 0;
        // Row 1 gets a larger top gap than the rows above and below it.
        c.insets.top = 7;
        livenessModeLabel = new JLabel("Liveness mode:");
        add(livenessModeLabel, c);
        c.gridx = 1;
        add(livenessModeValueLabel, c);

        c.insets.top = 3;
        c.gridy = 2;
        c.gridx = 0;
        c.insets.bottom = 2;
        add(new JLabel("Show:"), c);
        c.gridx = 1;
        // The combo box takes all spare width; the buttons to its right keep their own size.
        c.weightx = 1.0d;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(showCombo, c);
        c.weightx = 0.0d;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(addButton);
        buttonBox.add(removeButton);
        add(buttonBox, c);
    }


    private void addListeners()
    {
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        showCombo.addActionListener(this);
    }


    private void onAddClicked()
    {
        if (addDialog == null)
            addDialog = new ClassSelectionDialog(view.getOwnerWindow(), this);

        // The dialog is shown through its visibility hook, and its result is read right after.
        addDialog.onVisibilityChanged(true);
        if (addDialog.isCanceled())
            return;

        ClassSelection viewOptions = addDialog.getSelection();
        TrackedItemBase trackedItem = AddTrackedItemAction.createTrackedItem(viewOptions, this);
        // The combo box and the settings list are separate lists since refresh copied one into the
        // other, so each is updated here to stay in step.
        showCombo.addItem(trackedItem);
        showCombo.setSelectedItem(trackedItem);
        updateRemoveEnabled();

        // Changes the session's list in place, then saves it.
        getCurrentSelection().getTrackedItems().add(trackedItem);
        ConfigStore.getInstance().save();

        view.refreshRows();
    }


    private void onRemoveClicked()
    {
        // The last tracked item can never be removed.
        if (showCombo.getItemCount() == 1)
            return;

        // Asks for confirmation first; an answer of NO leaves everything as it is.
        int i = FrontendApplication.showOptionDialog(view.getViewComponent(), "Really delete the graph for the current selection?", DialogButtons.YES, DialogButtons.NO, JOptionPane.QUESTION_MESSAGE);
        if (i == DialogButtons.NO)
            return;

        TrackedItemBase trackedItem = (TrackedItemBase)showCombo.getSelectedItem();

        // Removing the selected item moves the combo's selection to another item.
        showCombo.removeItem(trackedItem);
        updateRemoveEnabled();

        getCurrentSelection().getTrackedItems().remove(trackedItem);
        ConfigStore.getInstance().save();

        view.refreshRows();
    }


    private void onShowChanged()
    {
        view.refreshRows();
    }


    /**
     * Enabled only with two or more items, matching the guard in onRemoveClicked.
     */
    private void updateRemoveEnabled()
    {
        removeButton.setEnabled(showCombo.getItemCount() > 1);
    }
}
