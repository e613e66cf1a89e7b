package com.zendeno.frontend.ui.panel;

public abstract class ViewTask<F extends com.zendeno.frontend.widget.BaseWindow>
{
}
