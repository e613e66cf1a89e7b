package com.zendeno.frontend.ui.panel.ChartEntries;

/**
 * An entry of a chart or table that the user can select, as long as it is enabled.
 */
public class SelectableEntry
{
    private boolean enabled = true;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
