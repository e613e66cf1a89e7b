package com.app.client.ui.table;

import com.app.client.ui.TableRenderers;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renders the name column of a class or package table. The icon that the row's node sets on the
 * renderer before the cell is painted stays, beside the name.
 */
public class NameRenderer extends TableRenderers.StyledCellRenderer {

    public NameRenderer() {
        super(SwingConstants.LEFT, false, true);
    }

    /**
     * @param highlighted whether the names are styled text that marks the matches of a search
     */
    public void setHighlighted(boolean highlighted) {
        setUseStyledText(highlighted);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        Icon icon = getIcon();
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        setIcon(icon);
        return this;
    }
}
