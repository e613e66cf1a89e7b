package com.zendeno.frontend.ui.views.grid;

import javax.swing.Icon;

/**
 * A view that has an icon of its own, shown where the view is listed.
 */
public interface IconProvider
{
    Icon getIcon();
}
