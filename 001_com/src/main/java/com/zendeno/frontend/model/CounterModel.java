/*
 * Component that holds one int value, 0 until set, read and replaced through plain accessors.
 */
package com.zendeno.frontend.model;

import com.zendeno.frontend.heapwalker.objectset.BaseComponent;

public class CounterModel extends BaseComponent
{
  private int value;
          
          
  public int getValue() {
    return value;
  }

  
  public void setValue( int value ) {
    this.value = value;
  }
}
