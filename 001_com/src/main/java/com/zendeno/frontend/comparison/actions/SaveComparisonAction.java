package com.zendeno.frontend.comparison.actions;

import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.snapshot.SnapshotSet;
import com.zendeno.frontend.comparison.wizard.cpu.CpuComparisonWizard;

/**
 * Opens the wizard that creates CPU comparisons of the listed snapshots.
 */
public class SaveComparisonAction extends OpenComparisonAction
{
  /**
   * The id that the comparisons of the CPU wizard carry.
   */
  private static final int CPU_SET_ID = 2;


  public SaveComparisonAction(ComparisonWindow window)
  {
    super(window, "CPU", new CpuComparisonWizard(window, new SnapshotSet(CPU_SET_ID, window)));
  }
}
