/*
 * Lists the five reference view kinds. toString returns each one's description, so anything that
 * renders a constant by toString shows that text.
 */
package com.zendeno.frontend.heapwalker.objectview;

public enum ReferenceViewType {
  GRAPH("Reference graph"),
  TREE_IN("Tree of incoming references"),
  TREE_OUT("Tree of outgoing references"),
  CUMULATED_IN("Cumulated incoming references"),
  CUMULATED_OUT("Cumulated outgoing references");

  private String description;

  private ReferenceViewType(String description) {
    this.description = description;
  }

  public String toString() {
    return description;
  }
}
