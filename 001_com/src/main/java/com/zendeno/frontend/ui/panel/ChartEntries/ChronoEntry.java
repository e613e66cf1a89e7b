package com.zendeno.frontend.ui.panel.ChartEntries;

/**
 * An entry of a chart over time.
 */
public class ChronoEntry extends SelectableEntry
{
}
