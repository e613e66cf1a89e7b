package com.zendeno.frontend.ui.panel;

import javax.swing.Action;

/**
 * An additional action that a view contributes to the menus of the views around it.
 */
public interface ExtraItem extends Action
{
}
