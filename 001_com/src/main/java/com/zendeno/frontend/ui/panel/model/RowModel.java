package com.zendeno.frontend.ui.panel.model;

/**
 * Decides which rows a memory view shows, for example live objects or garbage collected ones.
 */
public abstract class RowModel
{
}
