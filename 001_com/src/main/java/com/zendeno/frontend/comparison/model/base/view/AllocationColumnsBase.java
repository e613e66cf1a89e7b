/*
 * Supplies the name and the two measures of each row of an allocation comparison, where each row
 * is a ComparisonSelection that pairs a call tree node of each snapshot by its key. The name
 * follows the signature setting of the hot spot options, the primary value pairs the allocated
 * sizes and the secondary value pairs the instance counts, left snapshot first.
 */
package com.zendeno.frontend.comparison.model.base.view;

import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.config.views.comparison.ComparisonHotSpotOptions;

/**
 * The columns of an allocation comparison: the method, the difference of the allocated size and
 * that of the allocated instances. A side missing from the comparison counts as zero.
 */
public abstract class AllocationColumnsBase extends ComparisonColumnsBase
{
  public AllocationColumnsBase(TreeComparisonViewBase view)
  {
    super(view);
  }


  protected String getRowName(Object row)
  {
    // The cast requires the view's getComparisonDataView to return ComparisonHotSpotOptions, since
    // getOptions only casts that object.
    return ((ComparisonSelection) row).getName(((ComparisonHotSpotOptions) getOptions()).isAlwaysShowSignature());
  }


  protected String getNameHeader()
  {
    return "Method";
  }


  protected ComparisonValue getPrimaryValue(Object row)
  {
    ComparisonSelection selection = (ComparisonSelection) row;
    return new ComparisonValue(getSize(selection.getLeftKey()), getSize(selection.getRightKey()));
  }


  protected ComparisonValue getSecondaryValue(Object row)
  {
    ComparisonSelection selection = (ComparisonSelection) row;
    return new ComparisonValue(getInstanceCount(selection.getLeftKey()), getInstanceCount(selection.getRightKey()));
  }


  /**
   * A key is null when the node exists in only one snapshot; counting that side as 0 keeps a value
   * for new or vanished nodes, so a null left key and a right size of 4,096 give the pair 0 and
   * 4,096.
   */
  private long getSize(CallTreeNode.CallTreeNodeKey key)
  {
    return key == null ? 0 : key.getSize();
  }


  private long getInstanceCount(CallTreeNode.CallTreeNodeKey key)
  {
    return key == null ? 0 : key.getInstanceCount();
  }
}
