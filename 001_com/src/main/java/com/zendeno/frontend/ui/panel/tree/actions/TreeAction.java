package com.zendeno.frontend.ui.panel.tree.actions;

public class TreeAction extends javax.swing.AbstractAction
{
}
