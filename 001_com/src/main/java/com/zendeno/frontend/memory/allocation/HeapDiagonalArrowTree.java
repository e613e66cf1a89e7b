/*
 * Supplies the icons of an allocation tree: the heap allocation image for nodes, the heap
 * allocation diagonal down arrow for node arrows, and the plain diagonal down arrow for arrows,
 * each loaded once per class.
 */
package com.zendeno.frontend.memory.allocation;

import com.zendeno.frontend.FrontendApplication;

import javax.swing.Icon;

public class HeapDiagonalArrowTree extends AbstractAllocationTree {

  private static final Icon downArrowIcon =
      FrontendApplication.loadIcon("arrow_diagonal_down_16.png");
  private static final Icon heapDownArrowIcon =
      FrontendApplication.loadIcon("heap_allocation_arrow_diagonal_down_16.png");
  private static final Icon heapIcon =
      FrontendApplication.loadIcon("heap_allocation_16.png");

  public HeapDiagonalArrowTree(AbstractAllocationView parentView) {
    super(parentView);
  }


  protected Icon getNodeIcon() {
    return heapIcon;
  }

  protected Icon getNodeArrowIcon() {
    return heapDownArrowIcon;
  }

  protected Icon getArrowIcon() {
    return downArrowIcon;
  }
}
