/*
 * Builds one options step that serves both memory comparison kinds, and the objects flag chooses
 * which controls it lays out, validates and describes. The owning definition reads the controls
 * through the getters when it configures the comparison data, and the command-line export writes
 * into them through the setters. In every mode the liveness combo is shown, below the mode's own
 * controls.
 */
package com.zendeno.frontend.comparison.wizard.memory;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.ui.panel.GroupModeRenderer;
import com.zendeno.frontend.wizard.ComparisonWizard;
import com.zendeno.frontend.wizard.ValidatingAction;
import com.zendeno.frontend.wizard.WizardStep;

import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Step with the options of a memory comparison: the liveness of the objects and either the object
 * scope and aggregation level of an objects comparison or the class or package ("java.util.*") of
 * an allocation comparison.
 */
public class MemoryOptionsStep extends WizardStep
{
  /**
   * Uses the class name as the step name, so every instance of this step shares one name.
   */
  private static final String STEP_NAME = MemoryOptionsStep.class.getName();

  /**
   * Set once in the constructor: true for the objects comparison, false for the allocation
   * comparisons.
   */
  private boolean objects;

  private JTextField classPattern;
  private JComboBox livenessType;
  private JComboBox objectScope;
  private JComboBox aggregationLevel;


  public MemoryOptionsStep(AllocationDefinition definition, boolean objects)
  {
    super(definition, STEP_NAME);
    // layoutControls, createAction and getDescription branch on this flag, so it is assigned
    // before buildLayout is called.
    this.objects = objects;

    buildLayout();
  }


  /**
   * Whether the step holds the options of an objects comparison.
   */
  public boolean isObjects()
  {
    return objects;
  }


  public void setClassPattern(String pattern)
  {
    classPattern.setText(pattern);
  }


  public String getClassPattern()
  {
    // Trimmed, so a pattern of only blanks reads as empty and fails the allocation step's check.
    return classPattern.getText().trim();
  }


  public void setLivenessType(LivenessType type)
  {
    // A non-editable JComboBox ignores an item that is not in its list, so only LivenessType
    // values change the selection.
    livenessType.setSelectedItem(type);
  }


  public LivenessType getLivenessType()
  {
    return (LivenessType) livenessType.getSelectedItem();
  }


  public void setObjectScope(ObjectFilter scope)
  {
    objectScope.setSelectedItem(scope);
  }


  public ObjectFilter getObjectScope()
  {
    return (ObjectFilter) objectScope.getSelectedItem();
  }


  public void setAggregationLevel(GroupMode level)
  {
    aggregationLevel.setSelectedItem(level);
  }


  public GroupMode getAggregationLevel()
  {
    return (GroupMode) aggregationLevel.getSelectedItem();
  }


  protected void initComponents()
  {
    super.initComponents();

    classPattern = new JTextField(30);
    // Lists every LivenessType and preselects DEFAULT, so getLivenessType returns that value until
    // the user or the export chooses another.
    livenessType = new JComboBox(LivenessType.values());
    livenessType.setSelectedItem(LivenessType.DEFAULT);
    objectScope = new JComboBox(ObjectFilter.values());
    // Offers only CLASSES and PACKAGES. ObjectsDefinition rejects every other GroupMode before it
    // calls setAggregationLevel, since the combo would ignore that value.
    aggregationLevel = new JComboBox(new GroupMode[] {GroupMode.CLASSES, GroupMode.PACKAGES});
    aggregationLevel.setRenderer(new GroupModeRenderer());
  }


  protected ValidatingAction createAction()
  {
    // The objects step returns no validating action, because every one of its combos already has a
    // value.
    if (objects) return null;

    return new ValidatingAction(getName())
    {
      public boolean execute(ComparisonWizard dialog)
      {
        // For example "java.util.*" passes, while "" or "  " stops the wizard with the message.
        if (getClassPattern().length() == 0) {
          setErrorMessage("Please enter a class name or a package such as java.util.*");
          return false;
        }
        return true;
      }
    };
  }


  public String getTitle()
  {
    return "Options";
  }


  protected String getDescription()
  {
    return objects ? "Select the objects that should be compared" : "Select the allocated class or package";
  }


  protected void layoutControls(GridBagConstraints bc)
  {
    // Each add uses the current row and then moves gridy down one, so the labels and controls
    // stack in the order written.
    if (objects) {
      add(new JLabel("Objects:"), bc); bc.gridy++;
      add(objectScope, bc); bc.gridy++;
      add(new JLabel("Aggregation level:"), bc); bc.gridy++;
      add(aggregationLevel, bc); bc.gridy++;
    }
    else {
      add(new JLabel("Class or package:"), bc); bc.gridy++;
      add(classPattern, bc); bc.gridy++;
    }
    add(new JLabel("Liveness of recorded objects:"), bc); bc.gridy++;
    add(livenessType, bc); bc.gridy++;
  }
}
