package com.zendeno.frontend.ui.panel;

public abstract class AbstractItemList<F extends com.zendeno.frontend.widget.BaseWindow>
{
}
