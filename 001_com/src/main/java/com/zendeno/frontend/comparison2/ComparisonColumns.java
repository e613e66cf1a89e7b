/*
 * Column model of the class comparison table that puts either instance count or size in the
 * primary column and the other in the secondary one. Each title, metric and value getter calls
 * isInstanceMode again, so a change to the objects comparison options, or to the session action's
 * enabled state, swaps the columns on the next read. Rows must be ComparisonRow objects.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.comparison.model.base.view.ComparisonColumnsBase;
import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.options.ObjectMeasure;
import com.zendeno.frontend.ui.panel.section.ValueType;

public class ComparisonColumns extends ComparisonColumnsBase {
    public ComparisonColumns(ClassComparisonView view) {
        super(view);
        this.comparison = view;
    }

    protected String getRowName(Object row) {
        // Casts the row, so a row of any other type throws ClassCastException.
        return ((ComparisonRow) row).getName();
    }

    protected String getNameHeader() {
        return "Name";
    }

    protected final String getPrimaryTitle() {
        return isInstanceMode() ? getInstanceCountTitle() : getSizeTitle();
    }

    protected final String getSecondaryTitle() {
        return isInstanceMode() ? getSizeTitle() : getInstanceCountTitle();
    }

    protected ValueType getPrimaryMetric() {
        return isInstanceMode() ? ValueType.INSTANCE_COUNT : ValueType.SIZE;
    }

    protected ValueType getSecondaryMetric() {
        return isInstanceMode() ? ValueType.SIZE : ValueType.INSTANCE_COUNT;
    }

    protected ComparisonValue getPrimaryValue(Object row) {
        return isInstanceMode() ? getInstanceValue(row) : getSizeValue(row);
    }

    protected ComparisonValue getSecondaryValue(Object row) {
        return isInstanceMode() ? getSizeValue(row) : getInstanceValue(row);
    }

    private boolean isInstanceMode() {
        // Instance count comes first when the session action is disabled, when there are no
        // options, or when the measure is COUNT; only another measure puts size first.
        if (!comparison.getSessionAction().isEnabled()) return true;
        ComparisonOptions options = comparison.getComparisonData();
        return options == null || options.getMeasure() == ObjectMeasure.COUNT;
    }

    private ComparisonValue getInstanceValue(Object row) {
        return ((ComparisonRow) row).getInstanceValues();
    }

    private ComparisonValue getSizeValue(Object row) {
        return ((ComparisonRow) row).getSizeValues();
    }

    private String getInstanceCountTitle() {
        return "Instance count";
    }

    private String getSizeTitle() {
        return "Size";
    }

    private ClassComparisonView comparison;
}
