package com.zendeno.frontend.ui.panel.section;

public abstract class ContentPanel<F extends com.zendeno.frontend.widget.BaseWindow> extends javax.swing.JPanel
{
}
