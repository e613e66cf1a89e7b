/*
 * Describes one column of values for the window type F: whether the column applies to a given
 * window, and its label, icon and rendering action there. copy returns a separate column of the
 * same kind. NOT_AVAILABLE_ICON is one icon shared by every column.
 */
package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.widget.BaseWindow;
import com.app.client.ui.ButtonAction;

import javax.swing.Icon;

abstract public class ValueColumn<F extends BaseWindow> implements Cloneable
{
    public static Icon NOT_AVAILABLE_ICON = FrontendApplication.loadIcon("not_available_16.png");

    public abstract boolean isApplicable(F viewId);

    public abstract String getLabel(F viewId);
    public abstract Icon getIcon(F viewId);

    public abstract ButtonAction getRenderer(F viewId);

    public abstract ValueColumn<F> copy();
}
