package com.zendeno.frontend.comparison.wizard.cpu;

import com.zendeno.frontend.ComparisonExportApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.snapshot.SnapshotSet;
import com.zendeno.frontend.wizard.ComparisonDefinition;
import com.zendeno.frontend.wizard.ComparisonWizard;

import java.util.ArrayList;
import java.util.List;

/**
 * The wizard for comparisons of the CPU data of two snapshots: hot spots and call trees. Its
 * comparison types are offered to the command-line export as well.
 */
public class CpuComparisonWizard extends ComparisonWizard
{
  public CpuComparisonWizard(ComparisonWindow window, SnapshotSet snapshots)
  {
    super("CPU", window, snapshots);
  }


  public String getStepTitle()
  {
    return "Choose CPU comparison";
  }


  protected List<ComparisonDefinition> createDefinitions()
  {
    List<ComparisonDefinition> definitions = new ArrayList<ComparisonDefinition>();
    definitions.add(new CpuHotSpotDefinition(this));
    definitions.add(new CpuCallTreeDefinition(this));
    ComparisonExportApplication.registerComparisons(definitions);
    return definitions;
  }


  protected String getInstruction()
  {
    return "Please choose the kind of CPU comparison that should be created:";
  }
}
