package com.zendeno.frontend.ui.panel;

import javax.swing.Action;

/**
 * A view whose content can be searched.
 */
public interface SearchableView
{
    Action getSearchAction();
}
