package com.zendeno.frontend.ui.panel.table;

import com.zendeno.frontend.ui.panel.list.ListItem;

/**
 * A range of a table of counts over time, from its start to its end; a view keeps its ranges
 * as the items of its saved state.
 */
public class RangeEntry extends ListItem
{
    private final int start;
    private final int end;

    public RangeEntry(int start, int end)
    {
        super(start + "-" + end);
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
