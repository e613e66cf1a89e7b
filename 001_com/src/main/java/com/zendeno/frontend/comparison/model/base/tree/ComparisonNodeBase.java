package com.zendeno.frontend.comparison.model.base.tree;

import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.ComparisonValue;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a call tree comparison: a pair of matched nodes of the two snapshots. Its values
 * include those of its children; a side missing from the comparison counts as zero.
 */
public abstract class ComparisonNodeBase extends DefaultMutableTreeNode
{
  private ComparisonSelection selection;
  private ComparisonTreeContext context;


  public ComparisonNodeBase(ComparisonSelection selection, ComparisonTreeContext context)
  {
    super(selection);
    this.selection = selection;
    this.context = context;
  }


  public ComparisonSelection getSelection()
  {
    return selection;
  }


  public ComparisonTreeContext getContext()
  {
    return context;
  }


  /**
   * Whether any value differs between the snapshots.
   */
  public boolean hasChanges()
  {
    return getPrimaryValue().getDifference() != 0 || getSecondaryValue().getDifference() != 0;
  }


  /**
   * The total values of the node.
   */
  protected ComparisonValue getPrimaryValue()
  {
    return new ComparisonValue(getValue(selection.getLeftKey()), getValue(selection.getRightKey()));
  }


  /**
   * The counts of the node.
   */
  protected ComparisonValue getSecondaryValue()
  {
    return new ComparisonValue(getCount(selection.getLeftKey()), getCount(selection.getRightKey()));
  }


  private static long getValue(CallTreeNode.CallTreeNodeKey key)
  {
    return key == null ? 0 : key.getValue();
  }


  private static long getCount(CallTreeNode.CallTreeNodeKey key)
  {
    return key == null ? 0 : key.getCount();
  }
}
