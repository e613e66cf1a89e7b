package com.zendeno.frontend.ui.panel.tabs;

public abstract class AbstractViewTab<F extends com.zendeno.frontend.widget.BaseWindow> extends com.zendeno.frontend.ui.panel.timeline.TimeScale
{
}
