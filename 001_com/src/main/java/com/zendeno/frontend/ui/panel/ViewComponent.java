package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.widget.BaseWindow;

/**
 * A view whose content belongs to a view around it, for example in exports.
 */
public interface ViewComponent<F extends BaseWindow>
{
    /**
     * A view that shows another view as its content.
     */
    interface Holder<F extends BaseWindow>
    {
        ViewComponent<F> getViewPanel();
    }
}
