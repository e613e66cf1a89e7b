/*
 * Edits which allocations the allocation views show: all classes, or one class or package picked
 * in a TreeSelector, plus a liveness type. The panel also serves as mode and model for that
 * selector, supplying class and array roots and the class map from the main view. selectPackage
 * and selectClasses fill the panel from code after checking the active session's allocation flags
 * and recording mode. When a needed feature is missing, a dialog is shown that can switch the
 * current session's recording mode, save the configuration and synchronize it. saveSettings
 * rejects the selected-class mode while no class or package is chosen.
 */
package com.zendeno.frontend.memory.allocation;

import com.zendeno.core.comm.options.AllocationRecordingMode;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.comm.options.RecordingSettings;
import com.zendeno.core.comm.reply.tree.BaseTreeNode;
import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.ui.panel.TreeSelector;
import com.zendeno.frontend.ui.panel.combo.LivenessComboBox;
import com.zendeno.frontend.classbrowser.AbstractOptionsPanel;
import com.common.swing.dialogs.DialogButtons;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The options panel for the allocation views.
 * 
 * @see com.zendeno.frontend.memory.allocation.AbstractAllocationView
 */
public class AllocationOptionsPanel2 extends AbstractOptionsPanel implements TreeSelector.SelectorMode, 
                                                                                       TreeSelector.SelectorModel {

  /**
   * Help topic of the options dialog.
   */
  private static final String OPTIONS_KEY = "zendeno.views.memory.allocationOptions";
  /**
   * Returned by getMaximumHeight to mean the dialog height is not limited.
   */
  private static final int NO_LIMIT = -1;
  private static final int PREFERRED_WIDTH = 400;

  private JRadioButton allClassesButton;
  private JRadioButton selectedClassButton;
  private ButtonGroup buttonGroup;

  private TreeSelector classSelector;
  private LivenessComboBox livenessSelector;

  public AllocationOptionsPanel2(SessionWindow context) {
    super(context, "Allocation Options");
  }

  public boolean isUsingTree() {
    // An "enableAllocClassResolution" flag in the active session wins when present. Otherwise any
    // recording mode except WITHOUT_CLASS_RESOLUTION counts as using the tree.
    SessionConfig config = getContext().getActiveSession();
    Boolean hasTree = (Boolean)config.getAllocationFlags().get("enableAllocClassResolution");
    if (hasTree != null) {
      return hasTree.booleanValue();
    }
    return (config.getRecordingSettings()).getAllocationRecordingMode() != AllocationRecordingMode.WITHOUT_CLASS_RESOLUTION;
  }

  public TreeSelector getClassSelector() {
    return classSelector;
  }

  public BaseTreeNode findNode(String name) {
    return classSelector.findNode(name);
  }

  public void useDialog() {
    showEnableClassResolutionDialog(getOwnerWindow());
  }

  public PackageTreeNode getRoot() {
    return getContext().getMainView().getClassRoot();
  }

  public PackageTreeNode getArrayRoot() {
    return getContext().getMainView().getArrayRoot();
  }

  public Map<Long,ClassInfo> getNodeMap() {
    return getContext().getMainView().getClassMap();
  }

  public LivenessType getLivenessType() {
    return livenessSelector.getSelectedLiveness();
  }

  public ClassSelection getClassSelection() {
    return classSelector.getSelection();
  }

  /**
   * Example: in selected-class mode the selector's text is returned, while in all-classes mode it
   * is the fixed "All classes".
   */
  public String getSelectionDescription() {
    if (allClassesButton.isSelected()) {
      return "All classes";
    } else {
      return classSelector.getText();
    }
  }

  public String getLivenessLabel() {
    return livenessSelector.getSelectedLabel();
  }

  public void resetSelection() {
    allClassesButton.setSelected(true);
    classSelector.clear();
    // Index 0 is the default liveness; handleLivenessChange treats any higher index as a
    // non-default mode.
    livenessSelector.setSelectedIndex(0);
    updateClassSelectorState();
  }

  /**
   * Unlike selectClasses, no garbage collector recording check runs here before the selection.
   */
  public boolean selectPackage(String packageName, LivenessType liveness, Window parentWindow) {
    if (!isUsingTree()) {
      showEnableClassResolutionDialog(parentWindow);
      return false;
    }
    
    prepareSelection(liveness);

    // applySelection returns false when the package is not in the class tree; the user is then
    // told so.
    if (!classSelector.applySelection(new ClassSelection(packageName), true)) {
      FrontendApplication.showMessage(parentWindow, "The package " + packageName + "\n" + "could not be found.\n", 0);
      return false;
    }
    return true;
  }

  public boolean selectClasses(HeapObject[] classes, LivenessType liveness, Window parentWindow) {
    if (!isUsingTree()) {
      showEnableClassResolutionDialog(parentWindow);
      return false;
    }

    // Any liveness other than LIVE needs hasClassResolution to hold, or the garbage collector
    // recording dialog is shown instead.
    if (liveness != LivenessType.LIVE && !hasClassResolution()) {
      showGcRecordingDialog(parentWindow);
      return false;
    }

    prepareSelection(liveness);
    classSelector.applySelection(new ClassSelection(classes, getContext().getMainView().getClassMap()), true);
    return true;
  }

  public void setLiveness(LivenessType liveness) {
    livenessSelector.setSelectedLiveness(liveness);
  }

  private void prepareSelection(LivenessType liveness) {
    // resetSelection reverts to all classes and the default liveness. The lines after it switch to
    // selected-class mode, enable the selector and set the requested liveness.
    resetSelection();
    selectedClassButton.setSelected(true);
    updateClassSelectorState();
    livenessSelector.setSelectedLiveness(liveness);
  }

  /* button handling */

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    
    // Either radio button toggles whether the class selector is enabled. A liveness change is
    // checked against the recording settings, and other sources go to the superclass.
    if (source == allClassesButton || source == selectedClassButton) {
      updateClassSelectorState();
    } else if (source == livenessSelector) {
      livenessSelector.hidePopup();
      handleLivenessChange();
    } else {
      super.actionPerformed(e);
    }
  }

  public boolean isAllClassesSelected() {
    return allClassesButton.isSelected();
  }

  /* internal helper methods */

  protected int getMaximumHeight() {
    return NO_LIMIT;
  }

  protected int getPreferredWidth() {
    return PREFERRED_WIDTH;
  }

  protected void initComponents() {
    super.initComponents();
    
    allClassesButton = new JRadioButton("Allocations cumulated for all classes", true);
    selectedClassButton = new JRadioButton("Allocations for a selected class or package", false);
    buttonGroup = new ButtonGroup();
    buttonGroup.add(allClassesButton);
    buttonGroup.add(selectedClassButton);

    classSelector = new TreeSelector(this);
    classSelector.setMode(this);

    livenessSelector = new LivenessComboBox(); 
  }

  protected void layoutComponents() {
    super.layoutComponents();
    
    allClassesButton.addActionListener(this);
    selectedClassButton.addActionListener(this);
    livenessSelector.addActionListener(this);
  }

  protected void createComponents() {
    super.createComponents();
    updateClassSelectorState();
  }

  private void updateClassSelectorState() {
    boolean enableSelector = selectedClassButton.isSelected();
    // The selector is enabled only in selected-class mode.
    classSelector.setEnabled(enableSelector);
  }

  protected javax.swing.JComponent createContentPanel() {
    JPanel content = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    content.add(allClassesButton, gc);

    gc.gridy++;
    content.add(selectedClassButton, gc);

    gc.gridy++;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    // Indents the selector by RADIO_WIDTH under the radio buttons, then restores the inset so
    // later rows start at the left edge again.
    gc.insets.left += RADIO_WIDTH;
    content.add(classSelector, gc);
    gc.insets.left -= RADIO_WIDTH;

    gc.gridy++;
    // The liveness row gets 15 pixels of space above it; the filler row below resets this to 0.
    gc.insets.top = 15;
    content.add(createLivenessPanel(), gc);

    // this bogus component consumes any excess vertical space
    gc.gridy++;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1;
    gc.weighty = 1;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridx = 0;
    gc.insets.top = 0;
    content.add(new JPanel(), gc);

    return content;
  }

  private JPanel createLivenessPanel() {
    JPanel livenessPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = GridBagConstraints.RELATIVE;
    livenessPanel.add(new JLabel("Liveness type: "), gc);

    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    livenessPanel.add(livenessSelector, gc);

    return livenessPanel;
  }

  protected String getBorderTitle() {
    return "Select the type of allocations to be shown:";
  }

  protected String getHelpId() {
    return OPTIONS_KEY;
  }

  private void showEnableClassResolutionDialog(Window parentWindow) {
    // With a snapshot open, the settings cannot change the recorded data, so only the not-enabled
    // message is shown.
    if (getContext().getSessionController().isSnapshotOpen()) {
      showNotEnabledMessage("Class resolution", parentWindow);
      return;
    }

    int result = FrontendApplication.showConfirmDialog(parentWindow, "Class resolution must be enabled on the features tab of the profiling" +
        " settings\ndialog to select a single class or package for the allocation views.\n" +
        "\nThis setting increases profiling overhead considerably.\n" +
        "\nDo you want to enable this feature for the next profiling run of this session?",
        DialogButtons.ENABLE_FEATURE, 2);
    
    // Only a result of 0 switches the current session to FULL allocation recording.
    if (result == 0) {
      SessionConfig config = getContext().getCurrentSession();
      config.getRecordingSettings().setAllocationRecordingMode(AllocationRecordingMode.FULL);
      // The template id is cleared, then the configuration is saved and synchronized with the
      // session.
      config.setTemplateId("");
      ConfigStore.getInstance().save();
      getContext().synchronizeConfig();
    }
  }

  private void showNotEnabledMessage(String featureName, Window parentWindow) {
    FrontendApplication.showMessage(parentWindow, featureName + " was not enabled in the profiling settings.\n" +
        "Please change the allocation recording settings on the \"Features\" tab\n" +
        "of the profiling settings dialog and profile your application again.", 1);
  }

  private void handleLivenessChange() {
    // Choosing a non-default liveness without class resolution shows the dialog and falls back to
    // index 0.
    if (livenessSelector.getSelectedIndex() > 0) {
      // a liveness mode other than the default one has been chosen
      if (!hasClassResolution()) {
        showGcRecordingDialog(getOwnerWindow());
        livenessSelector.setSelectedIndex(0);
      }
    }
  }

  private boolean hasClassResolution() {
    SessionConfig config = getContext().getActiveSession();
    // The mere presence of the flag counts as true, whatever its value. Without the flag, any mode
    // except WITHOUT_GC_RECORDING qualifies.
    if (config.getAllocationFlags().get("enableAllocClassResolution") != null) {
      return true;
    }
    return (config.getRecordingSettings()).getAllocationRecordingMode() != AllocationRecordingMode.WITHOUT_GC_RECORDING;
  }

  private void showGcRecordingDialog(Window parentWindow) {
    // Same snapshot rule as showEnableClassResolutionDialog, with the garbage collector feature
    // named in the message.
    if (getContext().getSessionController().isSnapshotOpen()) {
      showNotEnabledMessage("Garbage collector allocation recording", parentWindow);
      return;
    }

    int result = FrontendApplication.showConfirmDialog(parentWindow, "Garbage collector allocation recording must be enabled on the features tab of the\n" +
        "profiling settings dialog to select this liveness mode.\n" +
        "\nThis setting increases profiling overhead considerably.\n" +
        "\nDo you want to enable this feature for the next profiling run of this session?",
        DialogButtons.ENABLE_FEATURE, 2);
    
    if (result == 0) {
      SessionConfig config = getContext().getCurrentSession();
      RecordingSettings settings = config.getRecordingSettings();
      // The new mode depends on the current radio button and mode. With "all classes" selected,
      // class resolution stays off only if it is already off. Otherwise FULL is used.
      if (allClassesButton.isSelected()
          && settings.getAllocationRecordingMode() == AllocationRecordingMode.WITHOUT_CLASS_RESOLUTION) {
        settings.setAllocationRecordingMode(AllocationRecordingMode.WITHOUT_CLASS_RESOLUTION);
      } else {
        settings.setAllocationRecordingMode(AllocationRecordingMode.FULL);
      }
      config.setTemplateId("");
      ConfigStore.getInstance().save();
      getContext().synchronizeConfig();
    }
  }

  protected boolean saveSettings() {
    // In all-classes mode there is nothing to check, so the settings are always accepted.
    if (!selectedClassButton.isSelected()) {
      return true;
    }
    // An empty selector in selected-class mode moves focus to the selector's button, shows a
    // message and returns false.
    if (classSelector.isEmpty()) {
      classSelector.focusButton();

      FrontendApplication.showMessage(getOwnerWindow(), "Please select a class or a package.", 2);
      return false;
    }

    return true;
  }

}
