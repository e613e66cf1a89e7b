package com.zendeno.frontend.ui.panel.tree;

/**
 * The value of a call tree node: its time, its invocation count and its description, shown as
 * one text.
 */
public abstract class NodeValue
{
    public abstract long getTotalTime();

    public abstract int getCount();

    public abstract String getDescription();

    protected void appendTime(StringBuffer buffer)
    {
        buffer.append(getTotalTime()).append(" \u00B5s - ");
    }

    protected void appendCount(StringBuffer buffer)
    {
        buffer.append(getCount()).append(" inv. ");
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        appendTime(buffer);
        appendCount(buffer);
        buffer.append(getDescription());
        return buffer.toString();
    }
}
