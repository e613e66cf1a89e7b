package com.zendeno.frontend.ui.panel.table;

public abstract class AbstractTableView
{
}
