package com.zendeno.frontend.heapwalker.data;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.heap.views.InstanceView;
import com.zendeno.frontend.ui.panel.table.ContextTablePanel;

/**
 * A context menu for a heap data view, which contains an
 * entry for using the selected field of the heap data table.
 */
public class UseSelectedFieldMenu extends ContextTablePanel {

    private HeapDataView view;


    /**
     * Create a context menu for the given view.
     * @param view the heap data view the menu belongs to
     */
    public UseSelectedFieldMenu(HeapDataView view) {
        // Initialize super menu
        super(view);
        // buildMenu reads this field, so it is set before initMenu.
        this.view = view;
        initMenu();
    }


    /**
     * Build the context menu.
     * @param menu the menu builder to use
     */
    protected void buildMenu(PopupMenuBuilder menu) {
        // Add default menu entries first
        super.buildMenu(menu);
        // Retrieve select field action from heap walker
        InstanceView heapWalker = view.getHeapWalker();
        // Add action for field selection
        menu.addMenuItem(heapWalker.getSelectedObjectsAction(), PopupMenuBuilder.FIRST_GROUP).setText("Use Selected Field");
        // The entry and separator go into the first group after the default entries are built.
        menu.addSeparator(PopupMenuBuilder.FIRST_GROUP);
    }

}
