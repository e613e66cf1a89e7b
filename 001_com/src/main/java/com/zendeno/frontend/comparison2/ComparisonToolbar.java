/*
 * Toolbar panel of the class comparison view that lists the view's filter and export actions
 * first, then a separator, then the base toolbar actions.
 */
package com.zendeno.frontend.comparison2;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.comparison.model.base.view.ComparisonPanelBase;

public class ComparisonToolbar extends ComparisonPanelBase {
    public ComparisonToolbar(ClassComparisonView view) {
        super(view, false);
        this.owner = view;
        initComponents();
    }

    protected void addToolbarActions(PopupMenuBuilder menu) {
        // Reads the view's action fields, which stay null until the view's createActions has run.
        menu.addMenuItem(owner.getFilterAction(), PopupMenuBuilder.FIRST_GROUP);
        menu.addMenuItem(owner.getExportAction(), PopupMenuBuilder.FIRST_GROUP);
        menu.addSeparator(PopupMenuBuilder.FIRST_GROUP);
        super.addToolbarActions(menu);
    }

    private ClassComparisonView owner;
}
