package com.zendeno.frontend.ui.panel.tree;

public abstract class AbstractTreePopup
{
}
