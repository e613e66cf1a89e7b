package com.zendeno.frontend.comparison.wizard.telemetry;

import com.zendeno.core.model.stats.ComparisonDescriptor;
import com.zendeno.frontend.ComparisonExportApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.snapshot.SnapshotSet;
import com.zendeno.frontend.comparison.telemetry.TelemetryComparison;
import com.zendeno.frontend.wizard.ComparisonDefinition;
import com.zendeno.frontend.wizard.ComparisonWizard;

import java.util.ArrayList;
import java.util.List;

/**
 * The wizard for comparisons of the telemetry data of a set of snapshots, one comparison type for
 * each telemetry. Its comparison types are offered to the command-line export as well.
 */
public class TelemetryComparisonWizard extends ComparisonWizard
{
  public TelemetryComparisonWizard(ComparisonWindow window, SnapshotSet snapshots)
  {
    super("Telemetry", window, snapshots);
  }


  public String getStepTitle()
  {
    return "Choose telemetry comparison";
  }


  protected List<ComparisonDefinition> createDefinitions()
  {
    List<ComparisonDefinition> definitions = new ArrayList<ComparisonDefinition>();
    for (ComparisonDescriptor telemetry : TelemetryComparison.TELEMETRIES)
      definitions.add(new TelemetryDefinition(this, telemetry));
    ComparisonExportApplication.registerComparisons(definitions);
    return definitions;
  }


  protected String getInstruction()
  {
    return "Please choose the telemetry that should be compared:";
  }
}
