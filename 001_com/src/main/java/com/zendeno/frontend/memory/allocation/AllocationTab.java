/*
 * Allocation tab whose view is an AllocationCallTreeView built from the owner view and this tab.
 */
package com.zendeno.frontend.memory.allocation;

import com.zendeno.frontend.views.ViewGroup;

@SuppressWarnings( "serial" )
public class AllocationTab extends AbstractAllocationView2 {

    public AllocationTab( ViewGroup parent ) {
        super( parent );
    }

    protected AbstractAllocationTreeView createView() {
        return new AllocationCallTreeView( getOwnerView(), this );
    }
}
