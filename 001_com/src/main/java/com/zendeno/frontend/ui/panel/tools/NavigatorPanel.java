package com.zendeno.frontend.ui.panel.tools;

public class NavigatorPanel extends javax.swing.JComponent
{
}
