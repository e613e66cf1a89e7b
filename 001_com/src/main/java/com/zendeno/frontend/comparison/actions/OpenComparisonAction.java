package com.zendeno.frontend.comparison.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.snapshot.SnapshotSet;
import com.zendeno.frontend.comparison.wizard.memory.MemoryComparisonWizard;
import com.zendeno.frontend.wizard.ComparisonWizard;

import java.awt.event.ActionEvent;

/**
 * Opens the wizard that creates memory comparisons of the listed snapshots. The wizard is created
 * once per window.
 */
public class OpenComparisonAction extends ButtonAction
{
  private ComparisonWindow window;
  private ComparisonWizard wizard;


  public OpenComparisonAction(ComparisonWindow window)
  {
    this.window = window;
    putValue(NAME, "Memory Comparisons");
    putValue(SMALL_ICON, FrontendApplication.loadIcon("compare_memory_16.png"));
    putValue("largeIcon", FrontendApplication.loadIcon("compare_memory_24.png"));
    putValue("toolbarText", "Memory");
    putValue(SHORT_DESCRIPTION, "Create a comparison of the memory data in the snapshots");
  }


  public ComparisonWizard getWizard()
  {
    if(wizard == null) {
      wizard = new MemoryComparisonWizard(window, new SnapshotSet(window.nextSequence(), window.getSnapshotPanel().getList()));
    }
    return wizard;
  }


  /**
   * Disabled while the wizard is running.
   */
  public void refreshState()
  {
    setEnabled(wizard == null || !wizard.isRunning());
  }


  public void actionPerformed(ActionEvent e)
  {
    ComparisonWizard w = getWizard();
    w.reset();
    w.showWizard(window.getFrame());
  }
}
