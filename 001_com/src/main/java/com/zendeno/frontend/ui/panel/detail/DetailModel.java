package com.zendeno.frontend.ui.panel.detail;

/**
 * What the detail area of a tree view describes, such as the current thread selection.
 */
public interface DetailModel
{
}
