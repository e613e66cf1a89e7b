package com.zendeno.frontend.ui.panel.tools;

public class FitAction extends javax.swing.AbstractAction
{
}
