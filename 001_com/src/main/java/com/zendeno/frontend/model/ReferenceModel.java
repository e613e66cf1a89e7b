/*
 * Component that holds an int index array and arrays of incoming and outgoing reference entries.
 * Each setter keeps the array reference it is given and each getter returns that same array, so
 * later changes to its elements show through. All three are null until set.
 */
package com.zendeno.frontend.model;

import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.toolkit.common.swing.model.ReferenceEntry;

public class ReferenceModel extends BaseComponent
{

  private int[] indices;
  
  private ReferenceEntry[] incoming;

  private ReferenceEntry[] outgoing;

  
  public int[] getIndices() {
    return indices;
  }

  
  public void setIndices(int[] indices) {
    this.indices = indices;
  }

  
  public ReferenceEntry[] getIncoming() {
    return incoming;
  }

  
  public void setIncoming(ReferenceEntry[] incoming) {
    this.incoming = incoming;
  }

  
  public ReferenceEntry[] getOutgoing() {
    return outgoing;
  }

  
  public void setOutgoing(ReferenceEntry[] outgoing) {
    this.outgoing = outgoing;
  }

}
