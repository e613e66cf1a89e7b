package com.zendeno.frontend.ui.panel.tools;

public class LayoutAction extends javax.swing.AbstractAction
{
}
