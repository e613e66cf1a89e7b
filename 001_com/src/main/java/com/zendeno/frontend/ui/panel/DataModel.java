package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.widget.BaseWindow;

/**
 * The data that the panels of a view show, such as the result of a comparison.
 */
public interface DataModel<F extends BaseWindow>
{
}
