package com.zendeno.frontend.ui.views.grid;

/**
 * Adds the entries that concern the rows of a tree table to its context menu; a table panel made
 * from the table view does this with its own entries.
 */
public interface NodeExpander
{
}
