package com.zendeno.frontend.ui.panel.style;

/**
 * How the nodes of a tree view are drawn.
 */
public enum DisplayKind
{
    STANDARD
}
