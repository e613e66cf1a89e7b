package com.zendeno.frontend.views.memory;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.HeapObject;

/**
 * A view whose selected class or package can be the subject of other views, such as a heap
 * snapshot of the selection.
 */
public interface SelectionView {

    /**
     * The selected class or package, or null if nothing is selected.
     */
    HeapObject getSelectedObject();

    /**
     * Whether the view shows classes or packages.
     */
    GroupMode getGroupMode();
}
