/*
 * Reference model with an added int level, stored from the tree depth passed to setLevel.
 */
package com.zendeno.frontend.model;

public class LevelModel extends ReferenceModel
{
  private int level;

  public int getLevel() {
    return level;
  }

  
  public void setLevel(int treeDepth) {
    this.level = treeDepth;
  }
}
