package com.zendeno.frontend.comparison.model.base;

import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.MethodRef;
import com.zendeno.core.session.Snapshot;
import com.zendeno.frontend.config.SessionConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The call tree of one snapshot of a comparison, with the names of its methods. Method ids differ
 * between snapshots, so nodes of two trees are matched by name and line number.
 */
public class ComparisonTree
{
  private List<CallTreeNode> roots;
  private Snapshot.Heap heap;
  private Map<Integer, String> names;


  /**
   * Matching needs the nodes and the method names alone; the heap, which knows the signatures of the
   * methods, and the session configuration of the snapshot may be null.
   */
  public ComparisonTree(List<CallTreeNode> roots, Snapshot.Heap heap, Map<Integer, String> names, SessionConfig config)
  {
    this.roots = roots;
    this.heap = heap;
    this.names = names;
  }


  public List<CallTreeNode> getRoots()
  {
    return roots;
  }


  /**
   * The method name of the node, with the signature if asked for ("()" for a method whose signature
   * the snapshot does not know, as the call trees show it) and the line number when there is one,
   * for example "java.util.HashMap.resize():658".
   */
  public String getName(CallTreeNode node, boolean signature)
  {
    CallTreeNode.CallTreeNodeKey key = node.getKey();
    Long methodId = key.getMethodId();
    String name = names == null ? null : names.get(Integer.valueOf(methodId.intValue()));
    if (name == null)
      name = "method " + methodId;
    if (signature) {
      MethodRef method = heap == null ? null : heap.getMethods().get(methodId);
      name += method != null && method.getSignature().startsWith("(") ? method.getSignature() : "()";
    }
    return key.getLineNumber() > 0 ? name + ":" + key.getLineNumber() : name;
  }


  /**
   * Pairs the nodes of this tree with the nodes of the same name of the other tree: first every
   * node of this tree, then the nodes that only the other tree has.
   */
  public List<ComparisonSelection> match(List<CallTreeNode> nodes, ComparisonTree other, List<CallTreeNode> otherNodes)
  {
    Map<String, CallTreeNode> rest = new LinkedHashMap<String, CallTreeNode>();
    for (CallTreeNode node : otherNodes) {
      rest.put(other.getName(node, false), node);
    }

    List<ComparisonSelection> ret = new ArrayList<ComparisonSelection>(nodes.size() + rest.size());
    for (CallTreeNode node : nodes) {
      String name = getName(node, false);
      ret.add(new ComparisonSelection(name, getName(node, true), node, rest.remove(name)));
    }
    for (Map.Entry<String, CallTreeNode> entry : rest.entrySet()) {
      ret.add(new ComparisonSelection(entry.getKey(), other.getName(entry.getValue(), true), null, entry.getValue()));
    }
    return ret;
  }
}
