package com.zendeno.frontend.ui.views.grid;

import com.ui.toolbar.PopupMenuBuilder;

/**
 * Adds the entries that concern the rows of a tree table to its context menu.
 */
public interface NodeExpander
{
    void fillColumns(PopupMenuBuilder builder);
}
