package com.zendeno.frontend.ui.panel;

public abstract class ViewComponent<F extends com.zendeno.frontend.widget.BaseWindow> extends javax.swing.JPanel
{
}
