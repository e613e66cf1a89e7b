package com.zendeno.frontend.ui.panel.view;

public class ViewNode extends javax.swing.tree.DefaultMutableTreeNode
{
}
