package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.ui.panel.columns.ProfileColumn;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Container;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Decides whether a view of a section can be used, each time new data arrives. A view that
 * cannot be used is disabled, and so is its tab.
 */
public abstract class ColumnFilter<F extends BaseWindow>
{
    public enum Mode
    {
        /** The view can be used while isEnabled says so. */
        DEFAULT
    }

    private ProfileColumn<F, ?> view;
    private int index = -1;

    protected ColumnFilter(Mode mode)
    {
    }

    public ProfileColumn<F, ?> getView()
    {
        return view;
    }

    public void setView(ProfileColumn<F, ?> view)
    {
        this.view = view;
    }

    /**
     * The position of the view among the views of its section.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Whether the view can be used with the current data.
     */
    protected abstract boolean isEnabled();

    /**
     * Enables or disables the view and its tab.
     */
    public void apply()
    {
        if (view == null)
            return;
        boolean enabled = isEnabled();
        view.setEnabled(enabled);
        Container tabs = SwingUtilities.getAncestorOfClass(JTabbedPane.class, view);
        if (tabs != null && index >= 0 && index < ((JTabbedPane)tabs).getTabCount())
            ((JTabbedPane)tabs).setEnabledAt(index, enabled);
    }
}
