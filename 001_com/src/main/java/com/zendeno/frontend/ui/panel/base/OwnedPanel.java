package com.zendeno.frontend.ui.panel.base;

public class OwnedPanel<F extends com.zendeno.frontend.widget.BaseWindow> extends javax.swing.JPanel
{
}
