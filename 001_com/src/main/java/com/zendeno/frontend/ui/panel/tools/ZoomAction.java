package com.zendeno.frontend.ui.panel.tools;

public class ZoomAction extends javax.swing.AbstractAction
{
}
