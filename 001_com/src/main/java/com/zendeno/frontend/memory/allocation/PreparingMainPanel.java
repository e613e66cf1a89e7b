package com.zendeno.frontend.memory.allocation;

import com.zendeno.frontend.views.ViewContainer;

public class PreparingMainPanel extends AbstractAllocationView2 {
  public PreparingMainPanel(ViewContainer mainView) {
    super(mainView);
  }

  /**
   * This panel is passed as the owning allocation view of the hot spots view.
   */
  protected AbstractAllocationTreeView createView() {
    return new AllocationHotSpotsView(this.getOwnerView(), this);
  }
}
