package com.zendeno.frontend.ui.panel;

public abstract class SessionPanel extends javax.swing.JPanel
{
}
