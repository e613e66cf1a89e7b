/*
 * Reference model with one added int index, 0 until set.
 */
package com.zendeno.frontend.model;

public class IndexedModel extends ReferenceModel
{
  private int index;

  
  public int getIndex() {
    return index;
  }

  
  public void setIndex(int index) {
    this.index = index;
  }
}
