/*
 * Column popup menu for CPU trees that puts the view's tree action at the top and adds a separator
 * to the group just after the first group.
 */
package com.zendeno.frontend.hotspots;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.calltree.CountColumn;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class CallTreeCountColumn extends CountColumn
{
    public CallTreeCountColumn(CpuTreeView view)
    {
        super(view);
    }

    protected void populate(PopupMenuBuilder popupMenuBuilder)
    {
        super.populate(popupMenuBuilder);
        popupMenuBuilder.addMenuItem(((CpuTreeView)getView()).getTreeAction(), PopupMenuBuilder.TOP);
        // The separator's group number is computed as the first group's number plus one.
        popupMenuBuilder.addSeparator(_Integer.valueOf(PopupMenuBuilder.FIRST_GROUP.intValue() + 1));
    }
}
