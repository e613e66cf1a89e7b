package com.zendeno.frontend.comparison.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.snapshot.SnapshotSet;
import com.zendeno.frontend.comparison.wizard.memory.MemoryComparisonWizard;
import com.zendeno.frontend.wizard.ComparisonWizard;

import java.awt.event.ActionEvent;

/**
 * Opens the wizard that creates memory comparisons of the listed snapshots; the CPU and the
 * telemetry entries open their own wizards. The wizard is created with the window.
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
    this(window, "Memory", new MemoryComparisonWizard(window, new SnapshotSet(MEMORY_SET_ID, window)));
  }


  /**
   * The entry of the wizard for the kind of data, for example "CPU".
   */
  protected OpenComparisonAction(ComparisonWindow window, String kind, ComparisonWizard wizard)
  {
    this.window = window;
    this.wizard = wizard;
    String icon = "compare_" + kind.toLowerCase();
    putValue(NAME, kind + " Comparisons");
    putValue(SMALL_ICON, FrontendApplication.loadIcon(icon + "_16.png"));
    putValue("largeIcon", FrontendApplication.loadIcon(icon + "_24.png"));
    putValue("toolbarText", kind);
    putValue(SHORT_DESCRIPTION, "Create a comparison of the " + (kind.equals("CPU") ? kind : kind.toLowerCase()) + " data in the snapshots");

    // Building the wizard creates its comparison types, which the command-line export looks up.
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
