package com.zendeno.frontend.comparison.model.base;

import com.zendeno.core.heap.CallTreeNode;

/**
 * A call tree node of the first snapshot and the node of the same name in the second snapshot.
 * A side is null when the node exists only in the other snapshot.
 */
public class ComparisonSelection
{
  private String name;
  private CallTreeNode left;
  private CallTreeNode right;


  public ComparisonSelection(String name, CallTreeNode left, CallTreeNode right)
  {
    this.name = name;
    this.left = left;
    this.right = right;
  }


  public String getName()
  {
    return name;
  }


  public CallTreeNode.CallTreeNodeKey getLeftKey()
  {
    return left == null ? null : left.getKey();
  }


  public CallTreeNode.CallTreeNodeKey getRightKey()
  {
    return right == null ? null : right.getKey();
  }


  public String toString()
  {
    return name;
  }
}
