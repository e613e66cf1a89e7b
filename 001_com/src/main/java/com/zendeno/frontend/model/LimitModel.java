/*
 * Indexed reference model with an added int limit, 0 until set.
 */
package com.zendeno.frontend.model;

public class LimitModel extends IndexedModel
{
  private int limit;


  public int getLimit() {
    return limit;
  }

  
  public void setLimit(int limit) {
    this.limit = limit;
  }
}
