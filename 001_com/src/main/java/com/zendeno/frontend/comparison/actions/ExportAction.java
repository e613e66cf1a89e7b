package com.zendeno.frontend.comparison.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;

import java.awt.event.ActionEvent;

/**
 * The entry for telemetry comparisons of the snapshots. This part of the program holds no telemetry
 * comparison, so the entry stays disabled.
 */
public class ExportAction extends ButtonAction
{
  private ComparisonWindow window;


  public ExportAction(ComparisonWindow window)
  {
    this.window = window;
    putValue(NAME, "Telemetry Comparisons");
    putValue(SMALL_ICON, FrontendApplication.loadIcon("compare_telemetry_16.png"));
    putValue("largeIcon", FrontendApplication.loadIcon("compare_telemetry_24.png"));
    putValue("toolbarText", "Telemetry");
    putValue(SHORT_DESCRIPTION, "Create a comparison of the telemetry data in the snapshots");
    setEnabled(false);
  }


  public void refreshState()
  {
    setEnabled(false);
  }


  public void actionPerformed(ActionEvent e)
  {
    FrontendApplication.showMessage(window.getFrame(), "No Telemetry comparison is available.", 1);
  }
}
