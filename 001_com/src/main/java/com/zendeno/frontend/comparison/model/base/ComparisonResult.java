package com.zendeno.frontend.comparison.model.base;

import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.session.Snapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What a comparison task read from one snapshot: the root of the returned tree and the names of
 * its methods. The snapshot file and the session are not needed to compare it.
 */
public class ComparisonResult
{
  private CallTreeNode root;
  private Map<Integer, String> names;


  public ComparisonResult(CallTreeNode root, File snapshot, int session, Map<Integer, String> names)
  {
    this.root = root;
    this.names = names;
  }


  /**
   * The children of the root with their method names, whose signatures the heap knows.
   */
  public ComparisonTree getTree(Snapshot.Heap heap)
  {
    List<CallTreeNode> nodes = new ArrayList<CallTreeNode>();
    Iterator<CallTreeNode> children = root.getChildren();
    while (children.hasNext()) {
      nodes.add(children.next());
    }
    return new ComparisonTree(nodes, heap, names, null);
  }
}
