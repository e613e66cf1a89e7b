package com.zendeno.frontend.memory.allocation;

import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.MethodRef;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.views.AllocationHotSpotOptions;
import com.zendeno.frontend.config.data.DataModel;
import com.zendeno.frontend.config.data.TreeDataModel;
import com.zendeno.frontend.ui.panel.ValueFormatter;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.calltree.CallTreeModel;
import com.zendeno.frontend.calltree.Icons;

/**
 * Tree nodes for the {@link AllocationCallTreeView}.
 */
public class AllocationTreeNode extends Icons {

  private boolean selected;

  public AllocationTreeNode(CallTreeNode.CallTreeNodeKey key, CallTreeModel model) {
    super(key, model);
    
    selected = false;
  }

  protected DataModel getAllocationData() {
    return ((AbstractAllocationView)getView())
        .getDataModel();
  }

  /**
   * The node of the allocated class, which is the node itself when it stands for a class rather
   * than an allocating method, otherwise null.
   */
  public AllocationTreeNode getClassNode() {
    return getKey() != null && getKey().getMethodId() == null ? this : null;
  }

  public CallTreeNode getNodeInfo() {
    return getKey().getNodeInfo();
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /**
   * Filtered nodes never report zero self allocations.
   */
  public boolean hasNoSelfAllocations() {
    if (getKey().getNodeInfo().isFiltered()) {
      return false;
    }
    return getSelfAllocationCount() == 0;
  }

  /**
   * Self count is the node's count minus its children's counts. Example: 100 with children 30 and
   * 50 gives 20. A null key gives 0.
   */
  public int getSelfAllocationCount() {
    if (getKey() == null) {
      return 0;
    }

    int allocationCount = getKey().getAllocationCount();
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      Icons child = 
          (Icons)getChildAt(i);
      allocationCount -= child.getKey().getAllocationCount();
    }
    return allocationCount;
  }

  protected long getSelfSize() {
    long size = getKey().getSize();
    
    // Unlike the count, size is reduced by the children only when shouldSubtractChildren is true.
    // Otherwise this is the total size.
    if (shouldSubtractChildren()) {
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        Icons child = 
            (Icons)getChildAt(i);
        size -= child.getKey().getSize();
      }
    }
    
    return size;
  }

  private boolean shouldSubtractChildren() {
    return !((AbstractAllocationView)getView())
        .isTreeEmpty();
  }

  /**
   * Without data, the label is left unchanged. Child values are subtracted under the same rule as
   * getSelfSize. The result reads like "12% - <size> - 20 alloc. " followed by the status; the
   * allocation call tree leaves out the count when its view settings ask for no counts.
   */
  protected void updateLabel() {
    if (!hasData()) {
      return;
    }

    StringBuffer text = new StringBuffer();
    text.append(getPercentage());
    text.append("% ");
    text.append("- ");
    
    CallTreeNode.CallTreeNodeKey key = getKey();
    long size = key.getSize();
    int allocationCount = key.getAllocationCount();
    
    if (shouldSubtractChildren()) {
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        Icons child = 
            (Icons)getChildAt(i);
        key = child.getKey();
        allocationCount -= key.getAllocationCount();
        size -= key.getSize();
      }
    }
      
    ValueFormatter.format(text, size, ValueType.SIZE, 
                                getAllocationData().getSizeUnit());

    if (!(getView() instanceof AllocationCallTreeView) || ((AllocationCallTreeView)getView()).getTreeOptions().isShowValues()) {
      text.append(" - ");
      text.append(FrontendApplication.formatCount(allocationCount));
      text.append(" alloc.");
    }
    text.append(' ');

    appendStatus(text);
    label = text.toString();
  }

  /**
   * In the allocation hot spots, a method's class has its package only when their view settings
   * ask for fully qualified names.
   */
  protected boolean isShowFullyQualifiedNames() {
    return !(getAllocationData() instanceof AllocationHotSpotOptions) || ((AllocationHotSpotOptions)getAllocationData()).isShowFullyQualifiedNames();
  }

  /**
   * In the allocation hot spots, a method has its signature only when their view settings ask for it.
   */
  protected boolean isShowSignature() {
    return !(getAllocationData() instanceof AllocationHotSpotOptions) || ((AllocationHotSpotOptions)getAllocationData()).isShowSignature();
  }

  protected void appendStatus(StringBuffer text) {
    // Unrecorded objects get fixed status text instead of the base status.
    if (methodRef == MethodRef.UNRECORDED_OBJECTS) {
      text.append("unrecorded objects");
    } else { 
      super.appendStatus(text);
    }
  }

  protected TreeDataModel getNodeDataModel() {
    return getAllocationData();
  }

}
