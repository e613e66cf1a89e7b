package com.zendeno.frontend.memory.allocation;

import com.zendeno.frontend.calltree.PercentageBar;
import com.zendeno.frontend.calltree.SearchRenderer;
import com.zendeno.frontend.config.views.AllocationHotSpotOptions;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;

/**
 * Renderer of an allocation tree. A node where objects were allocated and whose calls allocated
 * more shows the node arrow icon, a node that only allocated shows the node icon, and a node that
 * allocated nothing itself shows the arrow icon.
 */
public abstract class AbstractAllocationTree extends SearchRenderer {

  private final PercentageBar bar;
  private final JPanel barAndLabel = new JPanel(new BorderLayout(2, 0));

  protected AbstractAllocationTree(AbstractAllocationView view) {
    super(view);
    bar = new PercentageBar(view);
    barAndLabel.setOpaque(false);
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
      // the share of the node in its level as a bar before it, when the hot spots' view settings ask for it
      if (getView().getDataModel() instanceof AllocationHotSpotOptions && ((AllocationHotSpotOptions)getView().getDataModel()).isShowPercentageBar()) {
        barAndLabel.removeAll();
        barAndLabel.add(bar.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus), BorderLayout.WEST);
        barAndLabel.add(this, BorderLayout.CENTER);
        return barAndLabel;
      }
    }
    return this;
  }
}
