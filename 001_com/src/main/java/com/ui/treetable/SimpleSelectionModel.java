package com.ui.treetable;

import com.app.client.ui.selection.TableSelectionModel;

/**
 * Selection model of a tree table that accepts every change within the rows of the table.
 */
public class SimpleSelectionModel extends TableSelectionModel {

    public SimpleSelectionModel(TreeTable2 table) {
        super(table);
    }
}
