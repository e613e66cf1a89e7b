package com.zendeno.frontend.comparison.model.base.view;

import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.ComparisonTree;

import java.util.ArrayList;

/**
 * A comparison of the call trees of two snapshots. Index 0 is the first snapshot, index 1 the
 * second.
 */
public abstract class ComparisonTreeModel extends Comparison
{
  private ComparisonTree[] trees = new ComparisonTree[2];


  public ComparisonTreeModel(ComparisonData data, ComparisonWindow window)
  {
    super(data, window);
  }


  protected void setComparison(int index, ComparisonTree tree)
  {
    trees[index] = tree;
  }


  protected ComparisonTree getTree(int index)
  {
    return trees[index];
  }


  /**
   * The top nodes of both trees, paired by name.
   */
  protected ArrayList<ComparisonSelection> matchRoots()
  {
    return new ArrayList<ComparisonSelection>(trees[0].match(trees[0].getRoots(), trees[1], trees[1].getRoots()));
  }
}
