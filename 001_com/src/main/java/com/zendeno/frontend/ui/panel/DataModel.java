package com.zendeno.frontend.ui.panel;

public abstract class DataModel<F extends com.zendeno.frontend.widget.BaseWindow>
{
}
