package com.zendeno.frontend.heapwalker.data;

import com.zendeno.core.heap.ClassInfo;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A list cell renderer which renders {@link ClassInfo}
 * entries and separators.
 */
public class ClassDataListRenderer extends DefaultListCellRenderer {

    /**
     * Dummy object for separator rows.
     */
    public static final Object SEPARATOR = new Object();


    /**
     * One separator component is shared by every separator row.
     */
    private JSeparator separator;


    /**
     * Default constructor.
     */
    public ClassDataListRenderer() {
        super();
        // Create separator
        separator = new JSeparator(SwingConstants.HORIZONTAL);
        // A height of 9 pixels leaves space around the line; the width is only a preferred size.
        separator.setPreferredSize(new Dimension(100, 9));
    }


    /**
     * Return the renderer component for the given list.
     * @param list the list to be rendered
     * @param value the list value object
     * @param index the list index
     * @param isSelected true if the cell is selected
     * @param cellHasFocus true if the cell has focus
     * @return the renderer component for this cell
     */
    public Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Check for separator object
        if (value == SEPARATOR) {
            // Matched by identity with SEPARATOR. Selection and focus state are ignored for this
            // row.
            return separator;
        }
        if (value instanceof ClassInfo) {
            // Create class description string
            ClassInfo classInfo = (ClassInfo) value;
            // ClassInfo entries are replaced by label text before the default rendering.
            value = "Class data of " + classInfo.toString();
        }
        // Return default list cell renderer
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

}
