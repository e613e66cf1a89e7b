package com.zendeno.frontend.ui.panel.menu;

public class SortMenuItem extends javax.swing.JRadioButtonMenuItem
{
}
