package com.zendeno.frontend.ui.panel.menu;

import javax.swing.Action;

/**
 * An action that sorts a view by one of its columns, shown as a radio item of a sort menu.
 */
public interface SortMenuItem extends Action
{
}
