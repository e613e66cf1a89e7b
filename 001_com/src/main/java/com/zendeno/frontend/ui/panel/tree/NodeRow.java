package com.zendeno.frontend.ui.panel.tree;

/**
 * A row of a comparison tree.
 */
public interface NodeRow
{
}
