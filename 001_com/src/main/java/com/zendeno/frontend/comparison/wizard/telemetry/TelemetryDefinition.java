/*
 * Defines one comparison type for each telemetry descriptor. The descriptor gives the title and
 * description, and configure adds it to the comparison data as the "telemetry" parameter before
 * the data builds a TelemetryComparison.
 */
package com.zendeno.frontend.comparison.wizard.telemetry;

import com.zendeno.core.model.stats.ComparisonDescriptor;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.telemetry.TelemetryComparison;
import com.zendeno.frontend.wizard.ComparisonWizard;
import com.zendeno.frontend.wizard.SnapshotDefinition;

/**
 * Compares one telemetry of a set of snapshots: its value at the time each snapshot was saved.
 */
public class TelemetryDefinition extends SnapshotDefinition
{
  /**
   * Fixed at construction and never replaced, so one definition always stands for the same
   * telemetry.
   */
  private ComparisonDescriptor telemetry;


  public TelemetryDefinition(ComparisonWizard wizard, ComparisonDescriptor telemetry)
  {
    super(wizard, false);
    this.telemetry = telemetry;
  }


  public String getTitle()
  {
    return TelemetryComparison.getName(telemetry);
  }


  public String getDescription()
  {
    // Built from the title, so a title T gives the description "T telemetry comparison".
    return getTitle() + " telemetry comparison";
  }


  protected void configure(ComparisonData d)
  {
    super.configure(d);
    // Added after the superclass parameters, under the key "telemetry".
    d.setParameter("telemetry", telemetry);
  }


  protected Comparison createComparison(ComparisonData data)
  {
    return new TelemetryComparison(data, getFrontend());
  }
}
