package com.zendeno.frontend.config.options;

import com.zendeno.frontend.config.views.ViewOptions;

/**
 * The options of the thread monitor view.
 */
public class MonitorOptions extends ViewOptions
{
    private boolean sortedByName;

    /**
     * The threads are listed by name rather than in the order the agent reports them.
     */
    public boolean isSortedByName()
    {
        return sortedByName;
    }

    public void setSortedByName(boolean sortedByName)
    {
        this.sortedByName = sortedByName;
    }
}
