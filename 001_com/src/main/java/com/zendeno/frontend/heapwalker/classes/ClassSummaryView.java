/*
 * Builds the popup menu of the classes table. After the base class adds its entries, the owning
 * classes view's selected-objects and use-classes actions go in the first group, and the table's
 * referrers and aggregate actions go in the second. Each group ends with a separator.
 */
package com.zendeno.frontend.heapwalker.classes;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.ui.panel.table.TablePanel;
import com.zendeno.frontend.ui.panel.table.actions.AggregateAction;
import com.zendeno.frontend.ui.panel.table.actions.ReferrersAction;
import com.zendeno.frontend.heap.views.ClassesView;

public class ClassSummaryView extends TablePanel {
    private ClassesView.ClassesTable table;

    public ClassSummaryView(ClassesView.ClassesTable table) {
        super(table);
        this.table = table;
        init();
    }

    protected void fillColumns(PopupMenuBuilder builder) {
        super.fillColumns(builder);

        ClassesView view = table.getOwner();
        builder.addMenuItem(view.getSelectedObjectsAction(), PopupMenuBuilder.FIRST_GROUP);
        builder.addMenuItem(view.getUseClassesAction(), PopupMenuBuilder.FIRST_GROUP);
        builder.addSeparator(PopupMenuBuilder.FIRST_GROUP);

        ReferrersAction referrersAction = table.getReferrersAction();
        AggregateAction aggregateByPackageAction = table.getAggregateAction();

        builder.addMenuItem(referrersAction, PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(aggregateByPackageAction, PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
    }
}
