package com.zendeno.frontend.ui.panel.section.filter;

public class FilterAction extends javax.swing.AbstractAction
{
}
