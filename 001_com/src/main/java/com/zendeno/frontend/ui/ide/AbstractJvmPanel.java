package com.zendeno.frontend.ui.ide;

public abstract class AbstractJvmPanel extends javax.swing.JPanel
{
}
