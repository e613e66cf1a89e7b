/*
 * Offers the CPU call tree comparison in the CPU wizard, with its title and description, and
 * builds that comparison from the configured data.
 */
package com.zendeno.frontend.comparison.wizard.cpu;

import com.zendeno.frontend.comparison.cpu.CpuCallTreeComparison;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.wizard.ComparisonWizard;
import com.zendeno.frontend.wizard.SnapshotDefinition;

/**
 * Compares the CPU call trees of two snapshots, all threads together.
 */
public class CpuCallTreeDefinition extends SnapshotDefinition
{
  public CpuCallTreeDefinition(ComparisonWizard wizard)
  {
    super(wizard, true);
  }


  public String getTitle()
  {
    return "CPU Call Tree";
  }


  public String getDescription()
  {
    return "CPU call tree comparison";
  }


  /**
   * Adds no parameters of its own: configure is not overridden, so the data holds only what
   * SnapshotDefinition sets.
   */
  protected Comparison createComparison(ComparisonData data)
  {
    return new CpuCallTreeComparison(data, getFrontend());
  }
}
