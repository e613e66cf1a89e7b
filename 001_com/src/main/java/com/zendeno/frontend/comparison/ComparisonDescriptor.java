/*
 * Supplies the fixed prompt text and disabled icon that a comparison window's item list shows in
 * place of a comparison, with no renderer action. isApplicable reports true once the window's
 * manager holds at least one comparison.
 */
package com.zendeno.frontend.comparison;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.FrontendApplication;

import javax.swing.Icon;

/**
 * Placeholder shown in a comparison window as long as no comparison has been created.
 *
 */
public class ComparisonDescriptor extends ValueColumn<ComparisonWindow>
{
  /**
   * Loaded once for the class and returned for every window.
   */
  private static final Icon disabledIcon = FrontendApplication.loadIcon("snapshots_disabled_24.png");
  
  public boolean isApplicable(ComparisonWindow w)
  {
    return w.getComparisonManager().getComparisons().size() > 0;
  }


  public String getLabel(ComparisonWindow w)
  {
    return "Please select snapshots on the left and create a comparison";
  }


  public Icon getIcon(ComparisonWindow w)
  {
    return disabledIcon;
  }


  public ButtonAction getRenderer(ComparisonWindow w)
  {
    return null;
  }


  public ValueColumn<ComparisonWindow> copy()
  {
    try {
      // If the superclass refuses cloning, the copy is null.
      return (ComparisonDescriptor) clone();
    }
    catch(CloneNotSupportedException e) {
      return null;
    }
  }
}
