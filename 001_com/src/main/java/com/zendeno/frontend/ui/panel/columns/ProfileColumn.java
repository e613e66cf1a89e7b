package com.zendeno.frontend.ui.panel.columns;

public abstract class ProfileColumn<F extends com.zendeno.frontend.widget.BaseWindow, X>
{
}
