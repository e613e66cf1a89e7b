/*
 * Column popup menu of the call tree view: on top of the count column's entries, it adds the
 * view's selection and expansion actions to the second group, followed by a separator.
 */
package com.zendeno.frontend.hotspots;

import com.ui.toolbar.PopupMenuBuilder;

public class CallTreeColumnsView extends CallTreeCountColumn
{
    public CallTreeColumnsView(CallTreeView callTreeView)
    {
        super(callTreeView);
    }

    protected void populate(PopupMenuBuilder popupMenuBuilder)
    {
        super.populate(popupMenuBuilder);

        // The view must be a CallTreeView, whose selection and expansion actions are set only once
        // initSortActions has run.
        CallTreeView view = (CallTreeView)getView();
        popupMenuBuilder.addMenuItem(view.getSelectionModel(), PopupMenuBuilder.SECOND_GROUP);
        popupMenuBuilder.addMenuItem(view.getExpansionModel(), PopupMenuBuilder.SECOND_GROUP);
        popupMenuBuilder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
    }
}
