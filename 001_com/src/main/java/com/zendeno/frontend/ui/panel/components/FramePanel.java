package com.zendeno.frontend.ui.panel.components;

public class FramePanel<F extends com.zendeno.frontend.widget.BaseWindow> extends javax.swing.JPanel
{
}
