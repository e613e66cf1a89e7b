package com.zendeno.frontend.ui.panel.ChartEntries;

public class ChronoEntry extends SelectableEntry
{
}
