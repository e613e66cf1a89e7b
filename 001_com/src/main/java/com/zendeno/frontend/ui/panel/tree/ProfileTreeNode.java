package com.zendeno.frontend.ui.panel.tree;

public class ProfileTreeNode
{
}
