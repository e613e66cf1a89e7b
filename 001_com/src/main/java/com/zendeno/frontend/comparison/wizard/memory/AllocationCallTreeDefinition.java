/*
 * Offers the allocation call tree comparison in the memory wizard. The options step and the
 * liveness parameter come from AllocationDefinition, and the configured data goes into a
 * CalltreeComparisonModel.
 */
package com.zendeno.frontend.comparison.wizard.memory;

import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison2.CalltreeComparisonModel;
import com.zendeno.frontend.wizard.ComparisonWizard;

/**
 * Compares the call trees of the allocations of a class or package in two snapshots.
 */
public class AllocationCallTreeDefinition extends AllocationDefinition
{
  public AllocationCallTreeDefinition(ComparisonWizard wizard)
  {
    super(wizard);
  }


  public String getTitle()
  {
    return "Allocation Call Tree";
  }


  public String getDescription()
  {
    return "Allocation call tree comparison";
  }


  protected void configure(ComparisonData d)
  {
    super.configure(d);
    // Runs after the liveness parameter is set. A class missing from the first snapshot is kept as
    // an error that fails the analysis later, so configure itself never throws.
    configureClassSelection(d);
  }


  protected Comparison createComparison(ComparisonData data)
  {
    return new CalltreeComparisonModel(data, getFrontend());
  }
}
