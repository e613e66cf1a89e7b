/*
 * Offers the CPU hot spot comparison in the CPU wizard, with its title and description, and builds
 * that comparison from the configured data.
 */
package com.zendeno.frontend.comparison.wizard.cpu;

import com.zendeno.frontend.comparison.cpu.CpuHotSpotComparison;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.wizard.ComparisonWizard;
import com.zendeno.frontend.wizard.SnapshotDefinition;

/**
 * Compares the CPU hot spots of two snapshots, all threads together.
 */
public class CpuHotSpotDefinition extends SnapshotDefinition
{
  public CpuHotSpotDefinition(ComparisonWizard wizard)
  {
    super(wizard, true);
  }


  public String getTitle()
  {
    return "CPU Hot Spots";
  }


  public String getDescription()
  {
    return "CPU hot spot comparison";
  }


  /**
   * No parameters are added here, because configure is not overridden, so the comparison gets only
   * what SnapshotDefinition puts into the data.
   */
  protected Comparison createComparison(ComparisonData data)
  {
    return new CpuHotSpotComparison(data, getFrontend());
  }
}
