package com.zendeno.frontend.memory.allocation;

import com.zendeno.frontend.calltree.SearchRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;

/**
 * Renderer of an allocation tree. A node where objects were allocated and whose calls allocated
 * more shows the node arrow icon, a node that only allocated shows the node icon, and a node that
 * allocated nothing itself shows the arrow icon.
 */
public abstract class AbstractAllocationTree extends SearchRenderer {

  protected AbstractAllocationTree(AbstractAllocationView view) {
    super(view);
  }

  protected abstract Icon getNodeIcon();

  protected abstract Icon getNodeArrowIcon();

  protected abstract Icon getArrowIcon();

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    if (value instanceof AllocationTreeNode && ((AllocationTreeNode)value).hasData()) {
      AllocationTreeNode node = (AllocationTreeNode)value;
      if (node.hasNoSelfAllocations()) {
        setIcon(getArrowIcon());
      } else if (node.getChildCount() > 0) {
        setIcon(getNodeArrowIcon());
      } else {
        setIcon(getNodeIcon());
      }
    }
    return this;
  }
}
