/*
 * Stops new selection intervals from being added while the owning TreeTable2 reports a locked
 * selection; all other selection behaviour is inherited unchanged.
 */
package com.ui.treetable;

import com.app.client.ui.selection.TableSelectionModel;

public class LockingSelectionModel extends TableSelectionModel {

    private TreeTable2 table;

    public LockingSelectionModel(TreeTable2 table) {
        super(table);
        this.table = table;
    }

    public void addSelectionInterval(int index0, int index1) {
        if (table.isLockedSelection()) {
            return;
        }

        super.addSelectionInterval(index0, index1);
    }
}
