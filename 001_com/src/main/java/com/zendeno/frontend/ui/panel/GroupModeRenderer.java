/*
 * Lets a list or combo box show aggregation levels by their labels instead of their toString text.
 */
package com.zendeno.frontend.ui.panel;

import com.zendeno.core.comm.GroupMode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows aggregation levels by their labels.
 */
public class GroupModeRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The superclass sets the colors, border and default text first; only GroupMode values
        // then get their label as the text.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof GroupMode)
            setText(((GroupMode)value).getLabel());
        return this;
    }
}
