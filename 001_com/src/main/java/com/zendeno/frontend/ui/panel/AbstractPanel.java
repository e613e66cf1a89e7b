package com.zendeno.frontend.ui.panel;

public abstract class AbstractPanel<F extends com.zendeno.frontend.widget.BaseWindow> extends javax.swing.JPanel
{
}
