package com.zendeno.frontend.ui.panel.chart;

public abstract class TimelineChart<F extends com.zendeno.frontend.widget.BaseWindow> extends javax.swing.JComponent
{
}
