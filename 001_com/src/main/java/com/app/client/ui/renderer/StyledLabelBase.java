package com.app.client.ui.renderer;

import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer on a styled label. Occurrences of the highlight text, such as the text of a
 * search, are shown bold on a yellow background.
 */
public class StyledLabelBase extends StyledLabel implements TableCellRenderer {
    private static final Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private static final Color highlightBackground = new Color(255, 255, 128);

    private String highlightText;
    private Object selectedItem;

    public StyledLabelBase() {
        setOpaque(true);
        setBorder(noFocusBorder);
    }

    /**
     * @param highlightText the text to mark, or null to mark nothing
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    /**
     * A renderer shared by all rows is given the item of the selected row while that row is
     * rendered, and null for the others; the cell of the selected item is shown bold.
     */
    public void setSelectedItem(Object selectedItem) {
        this.selectedItem = selectedItem;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        if (table != null) {
            setFont(selectedItem != null ? table.getFont().deriveFont(Font.BOLD) : table.getFont());
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        }
        Border focusBorder = hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null;
        setBorder(focusBorder != null ? focusBorder : noFocusBorder);
        customizeStyledLabel(table, value, isSelected, hasFocus, row, col);
        return this;
    }

    /**
     * Sets the text of the value and marks the highlight text in it.
     */
    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        clearStyleRanges();
        setIcon(null);
        String text = value == null ? "" : value.toString();
        setText(text);
        if (highlightText != null && highlightText.length() > 0) {
            String lowerText = text.toLowerCase();
            String lowerHighlight = highlightText.toLowerCase();
            int index = lowerText.indexOf(lowerHighlight);
            while (index >= 0) {
                addStyleRange(new StyleRange(index, lowerHighlight.length(), Font.BOLD, null, highlightBackground, 0));
                index = lowerText.indexOf(lowerHighlight, index + lowerHighlight.length());
            }
        }
    }
}
