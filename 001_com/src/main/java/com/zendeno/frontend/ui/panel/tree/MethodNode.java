package com.zendeno.frontend.ui.panel.tree;

/**
 * A tree node that stands for a method.
 */
public interface MethodNode
{
}
