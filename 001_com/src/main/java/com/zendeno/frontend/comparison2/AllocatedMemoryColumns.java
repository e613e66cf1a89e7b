/*
 * Sets the headers and value kinds of the allocation comparison tree's two data columns: the
 * primary column shows allocated memory as a size, and the secondary shows the allocation count as
 * an instance count.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.frontend.comparison.model.base.view.AllocationColumnsBase;
import com.zendeno.frontend.ui.panel.section.ValueType;

public class AllocatedMemoryColumns extends AllocationColumnsBase {
    public AllocatedMemoryColumns(AllocationComparisonView view) {
        super(view);
    }

    protected final String getPrimaryTitle() {
        return "Allocated memory";
    }

    protected final String getSecondaryTitle() {
        return "Allocations";
    }

    protected ValueType getPrimaryMetric() {
        return ValueType.SIZE;
    }

    protected ValueType getSecondaryMetric() {
        return ValueType.INSTANCE_COUNT;
    }
}
