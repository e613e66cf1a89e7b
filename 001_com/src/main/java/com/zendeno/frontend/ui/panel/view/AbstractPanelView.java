package com.zendeno.frontend.ui.panel.view;

public abstract class AbstractPanelView<F extends com.zendeno.frontend.widget.BaseWindow> extends com.zendeno.frontend.ui.panel.DockableView<F>
{
}
