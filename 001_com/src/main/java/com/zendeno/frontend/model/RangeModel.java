/*
 * Tree selection model that also carries a call tree node and three plain ints: start, end and
 * count. Nothing here checks that start is not after end or ties count to the range.
 */
package com.zendeno.frontend.model;

import com.zendeno.frontend.calltree.CallTreeModel;

public class RangeModel extends TreeSelectionModel
{
  private CallTreeModel node;
  
  private int start;
  
  private int end;
  
  private int count;

  
  public CallTreeModel getNode() {
    return node;
  }

  
  public void setNode(CallTreeModel node) {
    this.node = node;
  }


  public int getStart() {
    return start;
  }

  
  public void setStart(int start) {
    this.start = start;
  }

  
  public int getEnd() {
    return end;
  }

  
  public void setEnd(int end) {
    this.end = end;
  }

  
  public int getCount() {
    return count;
  }

  
  public void setCount( int count ) {
    this.count = count;
  }
}
