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
    private final ViewGroup section;

    protected TreeViewBase(ViewGroup section, ValueColumn<F> availability)
    {
        super((F)section.getWindow(), availability);
        this.section = section;
    }

    /**
     * The section that holds the view.
     */
    public ViewGroup getSection()
    {
        return section;
    }
}
