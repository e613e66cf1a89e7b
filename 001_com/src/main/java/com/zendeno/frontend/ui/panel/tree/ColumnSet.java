package com.zendeno.frontend.ui.panel.tree;

public class ColumnSet extends com.zendeno.frontend.ui.panel.view.ViewActions
{
}
