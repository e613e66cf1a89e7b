/*
 * Supplies one upward diagonal arrow icon, loaded once per class, for the node, node-arrow and
 * arrow icons of an allocation tree.
 */
package com.zendeno.frontend.memory.allocation;

import com.zendeno.frontend.FrontendApplication;

import javax.swing.Icon;

public class UpArrowTree extends AbstractAllocationTree {

  private static final Icon upArrowIcon =
      FrontendApplication.loadIcon("arrow_diagonal_up_16.png");

  public UpArrowTree(AbstractAllocationView view) {
    super(view);
  }

  protected Icon getNodeIcon() {
    return upArrowIcon;
  }

  protected Icon getNodeArrowIcon() {
    return upArrowIcon;
  }

  protected Icon getArrowIcon() {
    return upArrowIcon;
  }

}
