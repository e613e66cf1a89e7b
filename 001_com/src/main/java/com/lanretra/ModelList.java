package com.lanretra;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A JList with rollover popups for cut-off cells and a column count.
 */
public class ModelList extends JList {
    private ListRollover rollover;

    public ModelList() {
        this(new DefaultListModel());
    }

    public ModelList(ListModel model) {
        super(model);
    }

    /**
     * Shows the full content of a cut-off cell in a popup while the pointer rests on it.
     */
    public void setRolloverEnabled(boolean enabled) {
        if (enabled && rollover == null) {
            rollover = new ListRollover(this);
        }
        if (rollover != null) {
            rollover.setEnabled(enabled);
        }
    }

    /**
     * One column lists the cells top to bottom; more columns fill the rows from left to right.
     */
    public void setColumnCount(int count) {
        if (count <= 1) {
            setLayoutOrientation(VERTICAL);
            setVisibleRowCount(8);
        }
        else {
            setLayoutOrientation(HORIZONTAL_WRAP);
            setVisibleRowCount((getModel().getSize() + count - 1) / count);
        }
    }
}
