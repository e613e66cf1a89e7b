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
 * with the window.
 */
public class OpenComparisonAction extends ButtonAction
{
  /**
   * The id that the comparisons of the memory wizard carry.
   */
  private static final int MEMORY_SET_ID = 1;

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

    // Building the wizard creates its comparison types, which the command-line export looks up.
    wizard = new MemoryComparisonWizard(window, new SnapshotSet(MEMORY_SET_ID, window));
    wizard.reset();
  }


  public ComparisonWizard getWizard()
  {
    return wizard;
  }


  /**
   * Disabled while the wizard is running.
   */
  public void refreshState()
  {
    setEnabled(!wizard.isRunning());
  }


  public void actionPerformed(ActionEvent e)
  {
    wizard.reset();
    wizard.showWizard(window.getFrame());
  }
}
