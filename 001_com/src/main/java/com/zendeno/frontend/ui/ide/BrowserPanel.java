package com.zendeno.frontend.ui.ide;

public class BrowserPanel extends javax.swing.JPanel
{
}
