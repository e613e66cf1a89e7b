/*
 * Binds a ContentPanel to its ComparisonWindow by passing the window to the superclass, adding
 * nothing else.
 */
package com.zendeno.frontend.comparison;

import com.zendeno.frontend.widget.ContentPanel;

public class ComparisonContentPanel extends ContentPanel
{
  public ComparisonContentPanel(ComparisonWindow comparisonWindow)
  {
    super(comparisonWindow);
  }
}
