package com.zendeno.frontend.ui.panel.view;

public abstract class AbstractSessionView<F extends com.zendeno.frontend.widget.BaseWindow> extends javax.swing.JPanel
{
}
