/*
 * A value column that describes the snapshot comparison window with a fixed label and the window's
 * medium icon. It applies to every window and gives no renderer action.
 */
package com.zendeno.frontend.comparison;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.ui.panel.ValueColumn;

import javax.swing.Icon;

/**
 * Describes the snapshot comparison window itself.
 *
 */
public class ComparisonWindowDescriptor extends ValueColumn<ComparisonWindow>
{
  public boolean isApplicable(ComparisonWindow w)
  {
    return true;
  }


  public String getLabel(ComparisonWindow w)
  {
    return "Snapshot comparison";
  }


  public Icon getIcon(ComparisonWindow w)
  {
    return ComparisonWindow.mediumIcon;
  }


  public ButtonAction getRenderer(ComparisonWindow w)
  {
    // No button action is offered for this column.
    return null;
  }


  public ValueColumn<ComparisonWindow> copy()
  {
    try {
      return (ComparisonWindowDescriptor) clone();
    }
    catch(CloneNotSupportedException e) {
      // When clone throws CloneNotSupportedException, copy returns null instead of a copy.
      return null;
    }
  }
}
