package com.zendeno.frontend.ui.panel.notice;

public class NoticePanel<V> extends javax.swing.JPanel
{
}
