package com.zendeno.frontend.ui.panel.tree;

import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.timeline.ProfileView;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.widget.BaseWindow;

/**
 * The base of the views of a section that show a tree.
 */
public abstract class TreeViewBase<F extends BaseWindow> extends ProfileView<F, Object>
{
    private final ViewGroup group;

    protected TreeViewBase(ViewGroup group, ValueColumn<F> availability)
    {
        super(group, (F)group.getWindow(), availability);
        this.group = group;
    }

    /**
     * The section of the window that holds the view.
     */
    public ViewGroup getGroup()
    {
        return group;
    }
}
