package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.widget.BaseWindow;

/**
 * The view that shows the result of a task that a window runs, such as a comparison.
 */
public interface ViewTask<F extends BaseWindow>
{
}
