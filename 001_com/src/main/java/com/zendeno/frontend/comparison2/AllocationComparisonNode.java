/*
 * Tree node of the allocation call-tree comparison that picks between the values the base class
 * supplies and the per-node self values it was built with. CalltreeComparisonModel.createNode
 * passes the size pair as baseValue and the instance-count pair as compareValue. Which set is
 * shown depends on the allocated-memory option, which is read on each call through
 * ClassComparisonSetup.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonNodeBase;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonTreeContext;

import java.util.Iterator;

public class AllocationComparisonNode extends ComparisonNodeBase {
    public AllocationComparisonNode(ComparisonSelection selection, ComparisonTreeContext context,
                                    ComparisonValue baseValue, ComparisonValue compareValue) {
        super(selection, context);
        this.baseValue = baseValue;
        this.compareValue = compareValue;
    }

    public boolean hasChanges() {
        // && binds tighter than ||, so this means (no residual on the left and none on the right)
        // or super.hasChanges(); with a null right key and a left key whose children cover all its
        // instances, the node counts as changed.
        return !hasResidualValue(getSelection().getLeftKey())
                && !hasResidualValue(getSelection().getRightKey())
                || super.hasChanges();
    }

    protected ComparisonValue getPrimaryValue() {
        return isTreeMode() ? super.getPrimaryValue() : baseValue;
    }

    protected ComparisonValue getSecondaryValue() {
        return isTreeMode() ? super.getSecondaryValue() : compareValue;
    }

    private boolean isTreeMode() {
        // The cast means the node only works inside a tree whose comparison is a
        // ClassComparisonSetup.
        ClassComparisonSetup comparison = (ClassComparisonSetup) getContext().getComparison();
        return comparison.getAllocationTreeOptions().isAllocatedMemory();
    }

    // true if the node has instances that are not accounted for by its children
    private boolean hasResidualValue(CallTreeNode.CallTreeNodeKey key) {
        if (key == null) {
            return false;
        }
        // Example: 10 instances with children of 4 and 6 leave 0, so false; with children of 4 and
        // 3 it leaves 3, so true.
        int instances = key.getInstanceCount();
        Iterator iterator = key.getChildren().iterator();
        while (iterator.hasNext()) {
            instances -= ((CallTreeNode) iterator.next()).getKey().getInstanceCount();
        }
        return instances > 0;
    }

    protected String getPrefix() {
        return "alloc.";
    }

    private ComparisonValue baseValue;
    private ComparisonValue compareValue;
}
