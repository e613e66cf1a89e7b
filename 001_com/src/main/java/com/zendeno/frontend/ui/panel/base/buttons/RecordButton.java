package com.zendeno.frontend.ui.panel.base.buttons;

public class RecordButton extends javax.swing.JButton
{
}
