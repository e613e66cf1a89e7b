package com.zendeno.frontend.view.calltree.base.sort;

import com.zendeno.frontend.calltree.AbstractTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Reverses the order in which a call tree view is sorted, keeping the sort column.
 */
public class SortState extends AbstractAction {
    private AbstractTreeView view;

    public SortState(AbstractTreeView view) {
        super("Reverse Sort Order");
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.sortByColumn(view.getSortColumn());
    }
}
