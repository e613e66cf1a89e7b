/*
 * Counter model that bundles a reference chain, a tree selection, a depth and a reference mode.
 * The chain and the selection are created once in the constructor and have only getters, so
 * callers change them in place; depth and mode are set directly.
 */
package com.zendeno.frontend.model;

import com.zendeno.frontend.heapwalker.references.ReferenceMode;

public class NodeContext extends CounterModel
{
  private ReferenceModel chain;

  private TreeSelectionModel selection;
  
  private int depth;

  private ReferenceMode node;
  
  
  public NodeContext() {
    chain = new ReferenceModel();
    selection = new TreeSelectionModel();
  }

  
  public ReferenceModel getChain() {
    return chain;
  }

  
  public TreeSelectionModel getSelection() {
    return selection;
  }


  public int getDepth() {
    return depth;
  }

  
  public void setDepth( int depth ) {
    this.depth = depth;
  }

  
  public ReferenceMode getNode() {
    return node;
  }

  
  public void setNode( ReferenceMode node ) {
    this.node = node;
  }

}
