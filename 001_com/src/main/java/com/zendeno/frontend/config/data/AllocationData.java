package com.zendeno.frontend.config.data;

import com.zendeno.frontend.options.SizeUnit;

/**
 * The state of the allocation data of a session. The data is complete when each node of its
 * allocation call tree holds the allocations of its whole subtree.
 */
public class AllocationData implements DataModel
{
    private final boolean complete;
    private final SizeUnit sizeUnit;

    public AllocationData(boolean complete, SizeUnit sizeUnit)
    {
        this.complete = complete;
        this.sizeUnit = sizeUnit;
    }

    public boolean isComplete()
    {
        return complete;
    }

    public SizeUnit getSizeUnit()
    {
        return sizeUnit;
    }
}
