/*
 * Adapts ClassStats elements to the columns of a statistics table, reading each element's name,
 * instance count and size, and no row can be selected. Names are resolved through the class-name
 * table of the main view of the window that owns the classes table, so that window must be a
 * SessionWindow. The include-subclasses flag is only stored and returned.
 */
package com.zendeno.frontend.heapwalker.classes;

import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.heap.walker.AbstractStatisticsModel;
import com.zendeno.frontend.heap.views.ClassesView;

public class ClassStatisticsModel extends AbstractStatisticsModel {
    private boolean includeSubclasses;
    private ClassesView.ClassesTable model;

    public ClassStatisticsModel(ClassesView.ClassesTable model, boolean includeSubclasses) {
        super(model);
        this.model = model;
        this.includeSubclasses = includeSubclasses;
    }

    public boolean isIncludeSubclasses() {
        return includeSubclasses;
    }

    protected boolean isRowSelectable(Object elementAt) {
        return false;
    }

    protected String getNameOf(Object element) {
        final ClassStats cs = (ClassStats) element;
        return cs.getName(((SessionWindow) model.getWindow()).getMainView().getClassNames());
    }

    protected long getInstanceCountOf(Object element) {
        return ((ClassStats) element).getInstanceCount();
    }

    protected long getSizeOf(Object element) {
        return ((ClassStats) element).getSize();
    }

    protected String getNameColumnTitle() {
        return "Name";
    }
}
