package com.zendeno.frontend.view.calltree.base.sort;

import com.zendeno.frontend.calltree.AbstractTreeView;
import com.zendeno.frontend.ui.panel.menu.SortMenuItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.UIManager;

/**
 * Sorts a call tree view by one of its columns. The item is selected while the view is sorted by
 * that column and shows the direction of the sort.
 */
public class SortAction extends AbstractAction implements SortMenuItem {
    private AbstractTreeView view;
    private int column;

    public SortAction(AbstractTreeView view, String name, int column) {
        super(name);
        this.view = view;
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    /**
     * A new column is sorted in the default order; choosing the current column again reverses it.
     */
    public void actionPerformed(ActionEvent e) {
        view.sortByColumn(column);
    }

    public void update() {
        boolean selected = view.getSortColumn() == column;
        putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
        if (!selected) {
            putValue(Action.SMALL_ICON, null);
        }
    }

    public void setDescending(boolean descending) {
        putValue(Action.SMALL_ICON, UIManager.getIcon(descending ? "Table.descendingSortIcon" : "Table.ascendingSortIcon"));
    }
}
