/*
 * Declares the callbacks through which a reference tree is cleared, filled with single references,
 * reference lists or whole subtrees under a field, and then updated or refreshed.
 */
package com.zendeno.frontend.heapwalker.objectview;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ReferenceTreeNode;
import com.zendeno.core.heap.ValueReference;

import java.util.List;

public interface ReferenceTreeListener {
  void clear();
  void updateTree(boolean full);
  void setExpandable(boolean expandable);

  void addReference(ValueReference reference, ArrayContent fieldName);
  void addReferences(List<ValueReference> references, ArrayContent fieldName);
  void addTree(ReferenceTreeNode tree, ArrayContent fieldName);
  void refreshNodes();
  void scheduleRefresh();
}
