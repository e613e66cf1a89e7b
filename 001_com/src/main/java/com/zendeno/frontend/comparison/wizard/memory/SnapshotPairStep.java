/*
 * Builds the wizard step that picks the two snapshots of a comparison from the main window's
 * snapshot list. refreshState reloads both combos each time the step is shown and fills in a
 * default pair when either one has no selection. The validating action then requires two distinct,
 * non-null snapshots. The definition reads the pair through getSnapshots.
 */
package com.zendeno.frontend.comparison.wizard.memory;

import com.zendeno.frontend.comparison.Snapshot;
import com.zendeno.frontend.wizard.AnalysisStep;
import com.zendeno.frontend.wizard.ComparisonWizard;
import com.zendeno.frontend.wizard.SnapshotComboBox;
import com.zendeno.frontend.wizard.SnapshotDefinition;
import com.zendeno.frontend.wizard.ValidatingAction;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Step that chooses the two snapshots of a comparison. The differences are the second snapshot's
 * values less the first snapshot's values. Without a choice, the two snapshots selected in the
 * main window are taken, else the first two of the list.
 */
public class SnapshotPairStep extends AnalysisStep
{
  /**
   * Uses the class name as the step name, shared by every instance of this step.
   */
  private static final String STEP_NAME = SnapshotPairStep.class.getName();

  private SnapshotComboBox firstSnapshot;
  private SnapshotComboBox secondSnapshot;


  public SnapshotPairStep(SnapshotDefinition definition)
  {
    super(definition, STEP_NAME);

    buildLayout();
  }


  public void setSnapshots(Snapshot first, Snapshot second)
  {
    // Reloads each combo with the given snapshot as its selection, so the list stays in step with
    // the main window.
    firstSnapshot.reloadItems(first);
    secondSnapshot.reloadItems(second);
  }


  /**
   * The first and the second snapshot.
   */
  public List<Snapshot> getSnapshots()
  {
    // Always holds two entries in first-then-second order, and either one may be null while a
    // combo has no selection.
    List<Snapshot> ret = new ArrayList<Snapshot>(2);
    ret.add((Snapshot) firstSnapshot.getSelectedItem());
    ret.add((Snapshot) secondSnapshot.getSelectedItem());
    return ret;
  }


  protected void initComponents()
  {
    super.initComponents();

    // Both combos are built over the same snapshot list of the main window's snapshot panel.
    firstSnapshot = new SnapshotComboBox(getFrontend().getSnapshotPanel().getList());
    secondSnapshot = new SnapshotComboBox(getFrontend().getSnapshotPanel().getList());
  }


  public void refreshState()
  {
    super.refreshState();

    // Reloads the items with no forced selection, so snapshots added or removed in the main window
    // show up each time the step is refreshed.
    firstSnapshot.reloadItems(null);
    secondSnapshot.reloadItems(null);

    // Defaults are applied only when a combo has no selection, so a pair the user already chose is
    // kept.
    if (firstSnapshot.getSelectedItem() == null || secondSnapshot.getSelectedItem() == null) {
      List<Snapshot> defaults = getWizard().getSnapshots().getSnapshots(true);
      // Falls back to the second set when the first has fewer than two snapshots. If that one also
      // has fewer than two, the selections stay empty and the validating action reports it.
      if (defaults.size() < 2)
        defaults = getWizard().getSnapshots().getSnapshots(false);
      if (defaults.size() >= 2)
        setSnapshots(defaults.get(0), defaults.get(1));
    }
  }


  protected ValidatingAction createAction()
  {
    return new ValidatingAction(getName())
    {
      public boolean execute(ComparisonWizard dialog)
      {
        List<Snapshot> snapshots = getSnapshots();
        // The null check comes first, so equals is never called on a missing snapshot.
        if (snapshots.get(0) == null || snapshots.get(1) == null) {
          setErrorMessage("Please add at least 2 snapshots to the list in the main window.");
          return false;
        }
        // Choosing the same snapshot for both would compare it with itself, so equal snapshots are
        // refused.
        if (snapshots.get(0).equals(snapshots.get(1))) {
          setErrorMessage("Please choose two different snapshots.");
          return false;
        }
        return true;
      }
    };
  }


  public String getTitle()
  {
    return "Select snapshots";
  }


  protected String getDescription()
  {
    return "Select the two snapshots that should be compared";
  }


  protected void layoutControls(GridBagConstraints bc)
  {
    add(new JLabel("First snapshot:"), bc); bc.gridy++;
    add(firstSnapshot, bc); bc.gridy++;
    add(new JLabel("Second snapshot:"), bc); bc.gridy++;
    add(secondSnapshot, bc); bc.gridy++;

    // Tells the user the order of the difference: choosing B first and A second shows A minus B.
    addNote("\nThe comparison shows the values of the second snapshot less those of the first snapshot.", bc);
  }
}
