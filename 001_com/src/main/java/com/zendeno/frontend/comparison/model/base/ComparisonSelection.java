package com.zendeno.frontend.comparison.model.base;

import com.shared.util.enums.CodedEnum;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.options.TimeBasis;

/**
 * A call tree node of the first snapshot and the node of the same name in the second snapshot.
 * A side is null when the node exists only in the other snapshot.
 */
public class ComparisonSelection
{
  private String name;
  private String signedName;
  private CallTreeNode left;
  private CallTreeNode right;


  public ComparisonSelection(String name, String signedName, CallTreeNode left, CallTreeNode right)
  {
    this.name = name;
    this.signedName = signedName;
    this.left = left;
    this.right = right;
  }


  /**
   * The name of the method, with its signature if asked for.
   */
  public String getName(boolean signature)
  {
    return signature ? signedName : name;
  }


  public CallTreeNode.CallTreeNodeKey getLeftKey()
  {
    return left == null ? null : left.getKey();
  }


  public CallTreeNode.CallTreeNodeKey getRightKey()
  {
    return right == null ? null : right.getKey();
  }


  /**
   * The inherent or the total times of both sides; a missing side counts as zero.
   */
  public ComparisonValue getTimes(CodedEnum timeBasis)
  {
    return timeBasis == TimeBasis.INHERENT ? new ComparisonValue(left == null ? 0 : left.getKey().getTime(), right == null ? 0 : right.getKey().getTime())
                                           : new ComparisonValue(left == null ? 0 : left.getKey().getValue(), right == null ? 0 : right.getKey().getValue());
  }


  public String toString()
  {
    return name;
  }
}
