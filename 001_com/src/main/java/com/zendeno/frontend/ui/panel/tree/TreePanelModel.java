package com.zendeno.frontend.ui.panel.tree;

import javax.swing.JPanel;

/**
 * The panel above the tree of a comparison view, with the view's actions.
 */
public abstract class TreePanelModel extends JPanel
{
}
