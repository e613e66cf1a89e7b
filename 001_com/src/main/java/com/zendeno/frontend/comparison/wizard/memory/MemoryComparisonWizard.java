package com.zendeno.frontend.comparison.wizard.memory;

import com.zendeno.frontend.ComparisonExportApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.snapshot.SnapshotSet;
import com.zendeno.frontend.wizard.ComparisonDefinition;
import com.zendeno.frontend.wizard.ComparisonWizard;

import java.util.ArrayList;
import java.util.List;

/**
 * The wizard for comparisons of the memory data of two snapshots: objects, allocation hot spots
 * and allocation call trees. Its comparison types are offered to the command-line export as well.
 */
public class MemoryComparisonWizard extends ComparisonWizard
{
  public MemoryComparisonWizard(ComparisonWindow window, SnapshotSet snapshots)
  {
    super("Memory", window, snapshots);
  }


  public String getStepTitle()
  {
    return "Choose memory comparison";
  }


  protected List<ComparisonDefinition> createDefinitions()
  {
    List<ComparisonDefinition> definitions = new ArrayList<ComparisonDefinition>();
    definitions.add(new ObjectsDefinition(this));
    definitions.add(new AllocationHotSpotDefinition(this));
    definitions.add(new AllocationCallTreeDefinition(this));
    ComparisonExportApplication.registerComparisons(definitions);
    return definitions;
  }


  protected String getInstruction()
  {
    return "Please choose the kind of memory comparison that should be created:";
  }
}
