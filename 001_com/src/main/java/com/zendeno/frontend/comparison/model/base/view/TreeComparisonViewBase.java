package com.zendeno.frontend.comparison.model.base.view;

import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.ui.panel.ViewTask;

/**
 * The table of a call tree comparison, one row for each pair of matched nodes.
 */
public abstract class TreeComparisonViewBase extends ComparisonViewBase implements ViewTask<ComparisonWindow>
{
  public TreeComparisonViewBase(ComparisonTreeModel model)
  {
    super(model);
  }


  protected abstract ComparisonColumnsBase createTreeColumnModel();


  protected ComparisonColumnsBase createColumnModel()
  {
    return createTreeColumnModel();
  }


  protected String getTabTitle()
  {
    return getComparison().getData().getTitle();
  }
}
