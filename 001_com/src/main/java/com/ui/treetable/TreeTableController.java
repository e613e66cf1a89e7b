package com.ui.treetable;

import com.app.client.ui.table.BaseTreeTable;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Supplies a {@link TreeTable2} with its model, columns and behaviour, and hears of its
 * expansion and editing.
 */
public interface TreeTableController {

    TableModel getTableModel();

    BaseTreeTable.Column[] getColumns();

    /**
     * The saved column widths by column name, or null.
     */
    Map<String, Integer> getTableSettings();

    /**
     * Whether added selection intervals are ignored while the selection is locked.
     */
    boolean usesLockingSelection();

    boolean isDoubleClickEnabled();

    /**
     * Whether a column shows the tree; otherwise the rows are shown flat.
     */
    boolean hasExpandableColumn();

    void handleExpansionChanged();

    /**
     * Called when the editor of the row was removed.
     */
    void editingFinished(int row);
}
