package com.zendeno.frontend.memory.allocation;

import com.zendeno.frontend.views.ViewContainer;

public class PreparingMainPanel extends AbstractAllocationView2 {
  public PreparingMainPanel(ViewContainer mainView) {
    super(mainView);
  }

  /**
   * This panel is passed as the owning allocation view of the call tree view.
   */
  protected AbstractAllocationTreeView createView() {
    return new AllocationCallTreeView(this.getOwnerView(), this);
  }
}
