/*
 * Call tree node for the live call tree that adds the inherent time to the shown values, puts "
 * inv. " after the invocation count, and reports itself below the minimum under compressed
 * settings.
 */
package com.zendeno.frontend.hotspots;

import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.config.views.TreeSettings;
import com.zendeno.frontend.calltree.CallTreeModel;

public class InvocationNode extends AbstractCallTreeNode
{
    public InvocationNode(CallTreeNode.CallTreeNodeKey key, CallTreeModel treeModel)
    {
        super(key, treeModel);
    }

    public boolean isBelowMinimum()
    {
        TreeSettings options = getOptions();

        // Only compressed trees with a non-zero root value and a visible owner tree apply the
        // minimum: a self value of 5 under a root value of 200 is 2.5 percent, which falls below a
        // minimum of 3.
        if (options.isCompressed() &&
            getRootValue() != 0L &&
            !getData().getOwnerTree().isHidden())
        {
            return 100.0 * getSelfValue() / getRootValue() < options.getMinimumPercent();
        }
        else
        {
            return false;
        }
    }

    protected String getSuffix()
    {
        return " inv. ";
    }

    protected void appendValues(StringBuffer buffer)
    {
        super.appendValues(buffer);

        TreeSettings options = getOptions();

        // The inherent time goes through the same appendValue as the total, so it also gets the
        // per-invocation average when that is enabled.
        if (options.isShowInherent())
        {
            buffer.append("- inh. ");
            appendValue(options, getInherentValue(), buffer);
        }
    }
}
