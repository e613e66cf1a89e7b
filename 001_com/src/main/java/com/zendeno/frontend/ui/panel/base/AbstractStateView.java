package com.zendeno.frontend.ui.panel.base;

public abstract class AbstractStateView<F extends com.zendeno.frontend.widget.BaseWindow> extends com.zendeno.frontend.ui.panel.DockableView<F>
{
}
