package com.zendeno.frontend.view.calltree.render;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the numbers of the last column of a call tree table right-aligned with grouping.
 */
public class PercentRenderer extends DefaultTableCellRenderer {
    private NumberFormat format = NumberFormat.getIntegerInstance();

    public PercentRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(((Number)value).longValue()) : value == null ? "" : value.toString());
    }
}
