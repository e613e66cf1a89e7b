package com.zendeno.frontend.comparison.model.base.tree;

import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.ComparisonTree;
import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.comparison.model.base.view.ComparisonTreeModel;
import com.zendeno.frontend.config.views.comparison.CallTreeComparisonOptions;
import com.zendeno.frontend.ui.panel.ItemListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A comparison of two whole call trees. Subclasses read the tree of each snapshot with
 * setComparison and create the node of each matched pair.
 */
public abstract class ComparisonModelBase extends ComparisonTreeModel
{
  /**
   * The id that requests the call tree from its top.
   */
  private static final long ALL_ROOTS = 0;

  private ComparisonTreeContext context;
  private List<ComparisonNodeBase> roots;


  public ComparisonModelBase(ComparisonData data, ComparisonWindow window)
  {
    super(data, window);
  }


  protected abstract ComparisonNodeBase createNode(ComparisonSelection selection, ComparisonTreeContext context);


  /**
   * The view settings of the comparison.
   */
  protected abstract CallTreeComparisonOptions getComparisonOptions();


  protected ComparisonValue createValue(long left, long right)
  {
    return new ComparisonValue(left, right);
  }


  protected long getSelectedRoots()
  {
    return ALL_ROOTS;
  }


  /**
   * The list of comparisons that this one belongs to.
   */
  protected ItemListModel<ComparisonWindow> getItemModel()
  {
    return getSection();
  }


  public ComparisonTreeContext getContext()
  {
    return context;
  }


  public List<ComparisonNodeBase> getRoots()
  {
    return roots;
  }


  /**
   * Matches the trees of both snapshots level by level, then creates the view.
   */
  public void buildRows() throws ProfilerException
  {
    context = new ComparisonTreeContext();
    ComparisonTree left = getTree(0);
    ComparisonTree right = getTree(1);
    roots = buildNodes(left, left.getRoots(), right, right.getRoots());

    super.buildRows();
  }


  private List<ComparisonNodeBase> buildNodes(ComparisonTree left, List<CallTreeNode> leftNodes,
                                              ComparisonTree right, List<CallTreeNode> rightNodes)
  {
    List<ComparisonNodeBase> ret = new ArrayList<ComparisonNodeBase>();
    for (ComparisonSelection selection : left.match(leftNodes, right, rightNodes)) {
      if (getComparisonOptions().isOnlyCommonCallStacks() && (selection.getLeftKey() == null || selection.getRightKey() == null))
        continue;
      ComparisonNodeBase node = createNode(selection, context);
      for (ComparisonNodeBase child : buildNodes(left, getChildren(selection.getLeftKey()),
                                                 right, getChildren(selection.getRightKey()))) {
        node.add(child);
      }
      ret.add(node);
    }
    return ret;
  }


  /**
   * Builds the nodes anew, since the settings choose the call stacks that they show.
   */
  public void applySettings()
  {
    try {
      buildRows();
    } catch (ProfilerException e) {
      throw new IllegalStateException(e);
    }
    super.applySettings();
  }


  private static List<CallTreeNode> getChildren(CallTreeNode.CallTreeNodeKey key)
  {
    return key == null ? Collections.<CallTreeNode>emptyList() : key.getChildren();
  }
}
