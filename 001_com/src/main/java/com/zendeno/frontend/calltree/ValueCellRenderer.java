/*
 * Renders table cells by formatting any Number through ValueFormatter, using the metric given at
 * construction and the unit set later. The NOT_AVAILABLE marker is shown as "n/a", and all other
 * values go to the superclass.
 */
package com.zendeno.frontend.calltree;

import com.app.client.ui.TableRenderers;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.ValueFormatter;
import com.zendeno.frontend.ui.panel.section.ValueType;

public class ValueCellRenderer extends TableRenderers.StyledCellRenderer {
    /**
     * Matched by identity, so only this exact object is shown as n/a.
     */
    public static final Object NOT_AVAILABLE = new Object();

    private ValueType metric;
    private Unit unitType;

    public ValueCellRenderer(ValueType metric) {
        super(4, false, true);
        this.metric = metric;
    }

    /**
     * Until this is called, unitType is null and is passed to the formatter as null.
     */
    public void setUnitType(Unit unitType) {
        this.unitType = unitType;
    }

    protected Object transformValue(Object value) {
        if (value == NOT_AVAILABLE) {
            return "n/a";
        } else if (value instanceof Number) {
            StringBuffer buffer = new StringBuffer();
            // Every Number is turned into a long first, so fractional values lose their fraction.
            ValueFormatter.format(buffer, ((Number) value).longValue(), metric, unitType);
            return buffer.toString();
        }

        return super.transformValue(value);
    }
}
