package com.zendeno.frontend.ui.panel.data;

public abstract class AbstractDataView<F extends com.zendeno.frontend.widget.BaseWindow> extends com.zendeno.frontend.ui.panel.DockableView<F>
{
}
