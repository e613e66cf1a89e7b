package com.zendeno.frontend.comparison.model.base.tree;

/**
 * Shared by the nodes of one call tree comparison; it leads them to the view that shows them,
 * which exists once the nodes are built.
 */
public class ComparisonTreeContext
{
  private ComparisonSetupBase comparison;


  public ComparisonSetupBase getComparison()
  {
    return comparison;
  }


  void setComparison(ComparisonSetupBase comparison)
  {
    this.comparison = comparison;
  }
}
