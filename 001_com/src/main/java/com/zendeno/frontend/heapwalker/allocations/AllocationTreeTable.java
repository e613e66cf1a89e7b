/*
 * Builds the popup menu of the allocation tree table. It adds the owning allocations view's
 * selected-objects action and a separator to the first group, then lets the base class add its
 * entries.
 */
package com.zendeno.frontend.heapwalker.allocations;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.heap.views.AllocationsView;
import com.zendeno.frontend.calltree.CountColumn;

public class AllocationTreeTable extends CountColumn {
    private AbstractAllocationView view;

    public AllocationTreeTable(AbstractAllocationView allocationView) {
        super(allocationView, false);
        view = allocationView;
        init();
    }

    protected void fillColumns(PopupMenuBuilder builder) {
        AllocationsView allocationsView = view.getHeapWalkerView();

        builder.addMenuItem(allocationsView.getSelectedObjectsAction(), PopupMenuBuilder.FIRST_GROUP);
        builder.addSeparator(PopupMenuBuilder.FIRST_GROUP);

        super.fillColumns(builder);
    }
}
