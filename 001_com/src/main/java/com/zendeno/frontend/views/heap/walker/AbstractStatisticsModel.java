package com.zendeno.frontend.views.heap.walker;

import com.zendeno.frontend.classbrowser.AbstractObjectTableModel;
import com.zendeno.frontend.heap.views.AbstractTableView;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.section.ValueType;

/**
 * Table of object statistics with three columns: the name of an element, the number of its
 * instances as a proportion bar and their size. Subclasses read these from their kind of element.
 */
public abstract class AbstractStatisticsModel extends AbstractObjectTableModel {
    public AbstractStatisticsModel(AbstractTableView view) {
        super(view, true);
    }

    protected abstract long getInstanceCountOf(Object element);

    protected abstract long getSizeOf(Object element);

    protected abstract String getNameColumnTitle();

    protected long getPrimaryValue(Object element) {
        return getInstanceCountOf(element);
    }

    protected long getSecondaryValue(Object element) {
        return getSizeOf(element);
    }

    protected long getTertiaryValue(Object element) {
        return 0;
    }

    protected boolean isFiltered(Object element) {
        return false;
    }

    protected String getNameTitle() {
        return getNameColumnTitle();
    }

    protected String getPrimaryTitle() {
        return "Instance Count";
    }

    protected String getSecondaryTitle() {
        return "Size";
    }

    protected ValueType getPrimaryScale() {
        return ValueType.COUNT;
    }

    protected ValueType getSecondaryScale() {
        return ValueType.SIZE;
    }

    protected Unit getCountBar() {
        return null;
    }

    protected Unit getSizeBar() {
        return null;
    }
}
