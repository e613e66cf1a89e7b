/*
 * A view tab for the class tracker view. TabSupport is installed on it when it is built, and
 * TabSupport also answers whether the selection is valid and how many items are selected.
 */
package com.zendeno.frontend.classtracker.options;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.tabs.AbstractViewTab;
import com.zendeno.frontend.views.common.TabSupport;

public class TrackerTab extends AbstractViewTab<SessionWindow>
{
    private ClassTrackerView view;


    public TrackerTab(ClassTrackerView view)
    {
        super(view);
        this.view = view;
        // Runs after the base constructor, so the tab is fully built when it is installed.
        TabSupport.install(this, view);
    }


    protected boolean isSelectionValid()
    {
        return TabSupport.isSelectionValid(this);
    }


    public int getSelectionCount()
    {
        return TabSupport.getSelectionCount(this);
    }
}
