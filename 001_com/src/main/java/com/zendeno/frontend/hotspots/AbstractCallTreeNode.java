/*
 * Builds the display text of a CPU call tree node from the view's tree settings. buildText loads
 * the node's data, then appends the percentage, then the optional total time with its
 * per-invocation average, then the optional invocation count with a suffix from the subclass, and
 * last the description. Subclasses supply the suffix and may append more values. Settings come
 * from the owning CpuTreeView's display settings, so once an export has set its own settings,
 * those are used instead of the session's. clearCache drops the cached value and label along with
 * the superclass's cache.
 */
package com.zendeno.frontend.hotspots;

import com.zendeno.core.comm.views.ValueMode;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.views.TreeSettings;
import com.zendeno.frontend.config.views.TreeSettingsSource;
import com.zendeno.frontend.options.TimeUnit;
import com.zendeno.frontend.ui.panel.ValueFormatter;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.tree.DescribedNode;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.calltree.CallTreeModel;

public abstract class AbstractCallTreeNode extends Icons
{
    public AbstractCallTreeNode(CallTreeNode.CallTreeNodeKey key,
                                CallTreeModel treeModel)
    {
        super(key, treeModel);
    }

    public void clearCache()
    {
        super.clearCache();
        cachedValue = null;
        cachedLabel = null;
    }

    protected abstract String getSuffix();

    protected void buildText()
    {
        // Without loaded data no text is built, and the text keeps whatever value it had before.
        if (!ensureLoaded())
        {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        // With no settings, only the description is shown.
        if (getOptions() != null)
        {
            appendValues(buffer);

            // The invocation count needs both the settings' show-values flag and a session value
            // mode other than NONE; with a suffix of " inv. ", the count is appended as "- ", then
            // the formatted count, then " inv. ".
            if (getOptions().isShowValues() &&
                getView().getSessionWindow().getCurrentSession().getOptions().getValueMode() != ValueMode.NONE)
            {
                buffer.append("- ");
                buffer.append(FrontendApplication.formatCount(getData().getInvocationCount()));
                buffer.append(getSuffix());
            }
        }

        appendDescription(buffer);
        text = buffer.toString();
    }

    protected void appendDescription(StringBuffer buffer)
    {
        // Nodes whose data is a DescribedNode show their descriptor's description in place of the
        // inherited text.
        if (getData() instanceof DescribedNode)
        {
            DescribedNode node = (DescribedNode)getData();
            buffer.append(node.getDescriptor().getDescription());
        }
        else
        {
            super.appendDescription(buffer);
        }
    }

    protected void appendValues(StringBuffer buffer)
    {
        buffer.append(getPercent());
        buffer.append("% ");

        TreeSettings options = getOptions();

        if (options.isShowTotal())
        {
            buffer.append("- ");
            appendValue(options, getData().getTotalValue(), buffer);
        }
    }

    // Appends the time value, followed by the average per invocation in brackets if enabled
    protected void appendValue(TreeSettings options, long value, StringBuffer buffer)
    {
        TimeUnit timeUnit = (TimeUnit)options.getTimeUnit();

        ValueFormatter.format(buffer, value, ValueType.TIME, timeUnit);

        int invocationCount = getData().getInvocationCount();
        // The average is an integer quotient taken before formatting, so a value of 10 over 3
        // invocations gives 3; a zero count skips the bracket and so never divides by zero.
        if (options.isShowAverage() && invocationCount > 0)
        {
            buffer.append('[');
            ValueFormatter.format(buffer, value / invocationCount, ValueType.TIME, timeUnit);
            buffer.append(']');
        }
        // The trailing space separates this value from whatever is appended next.
        buffer.append(' ');
    }

    protected TreeSettings getOptions()
    {
        // The view is cast to CpuTreeView, so these nodes work only inside a CPU tree view.
        return ((CpuTreeView)getView()).getDisplaySettings();
    }

    protected TreeSettingsSource getDisplayOptions()
    {
        return getOptions();
    }
}
