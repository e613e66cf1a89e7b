package com.zendeno.frontend.ui.panel;

public abstract class ColumnFilter<F extends com.zendeno.frontend.widget.BaseWindow>
{
}
