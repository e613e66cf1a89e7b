package com.zendeno.frontend.comparison.actions;

import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.snapshot.SnapshotSet;
import com.zendeno.frontend.comparison.wizard.telemetry.TelemetryComparisonWizard;

/**
 * Opens the wizard that creates telemetry comparisons of the listed snapshots.
 */
public class ExportAction extends OpenComparisonAction
{
  /**
   * The id that the comparisons of the telemetry wizard carry.
   */
  private static final int TELEMETRY_SET_ID = 3;


  public ExportAction(ComparisonWindow window)
  {
    super(window, "Telemetry", new TelemetryComparisonWizard(window, new SnapshotSet(TELEMETRY_SET_ID, window)));
  }
}
