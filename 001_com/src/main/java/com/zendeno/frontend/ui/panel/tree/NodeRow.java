package com.zendeno.frontend.ui.panel.tree;

public interface NodeRow
{
}
