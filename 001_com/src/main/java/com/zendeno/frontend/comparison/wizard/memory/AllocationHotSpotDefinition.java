/*
 * Offers the allocation hot spot comparison in the memory wizard. The options step and the
 * liveness parameter come from AllocationDefinition, and the configured data goes into a
 * MemoryHotspotComparison.
 */
package com.zendeno.frontend.comparison.wizard.memory;

import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison2.MemoryHotspotComparison;
import com.zendeno.frontend.wizard.ComparisonWizard;

/**
 * Compares the hot spots of the allocations of a class or package in two snapshots.
 */
public class AllocationHotSpotDefinition extends AllocationDefinition
{
  public AllocationHotSpotDefinition(ComparisonWizard wizard)
  {
    super(wizard);
  }


  public String getTitle()
  {
    return "Allocation Hot Spots";
  }


  public String getDescription()
  {
    return "Allocation hot spot comparison";
  }


  protected void configure(ComparisonData d)
  {
    super.configure(d);
    // Adds the class selection after the liveness parameter. A pattern that fails to resolve is
    // stored as an error and fails the analysis, not this call.
    configureClassSelection(d);
  }


  protected Comparison createComparison(ComparisonData data)
  {
    return new MemoryHotspotComparison(data, getFrontend());
  }
}
