package com.zendeno.frontend.comparison.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;

import java.awt.event.ActionEvent;

/**
 * The entry for CPU comparisons of the snapshots. This part of the program holds no CPU
 * comparison, so the entry stays disabled.
 */
public class SaveComparisonAction extends ButtonAction
{
  private ComparisonWindow window;


  public SaveComparisonAction(ComparisonWindow window)
  {
    this.window = window;
    putValue(NAME, "CPU Comparisons");
    putValue(SMALL_ICON, FrontendApplication.loadIcon("compare_cpu_16.png"));
    putValue("largeIcon", FrontendApplication.loadIcon("compare_cpu_24.png"));
    putValue("toolbarText", "CPU");
    putValue(SHORT_DESCRIPTION, "Create a comparison of the CPU data in the snapshots");
    setEnabled(false);
  }


  public void refreshState()
  {
    setEnabled(false);
  }


  public void actionPerformed(ActionEvent e)
  {
    FrontendApplication.showMessage(window.getFrame(), "No CPU comparison is available.", 1);
  }
}
