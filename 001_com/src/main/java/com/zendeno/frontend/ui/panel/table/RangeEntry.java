package com.zendeno.frontend.ui.panel.table;

/**
 * A range of a table of counts over time, from its start to its end.
 */
public class RangeEntry
{
    private final int start;
    private final int end;

    public RangeEntry(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }
}
