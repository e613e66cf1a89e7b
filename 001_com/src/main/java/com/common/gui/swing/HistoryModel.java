/*
 * Presents a shared DefaultComboBoxModel to one combo box while keeping a selection of its own.
 * The entries are read from the shared model and every add or remove goes to it. A listener on the
 * shared model re-fires each of its list events with this model as the source, so every combo box
 * over the same history sees the change. Selection changes stay local and are announced by a
 * contents-changed event over indexes -1 to -1.
 */
package com.common.gui.swing;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A combo box model over a history list that several combo boxes share. The entries are those of
 * the shared list; each history model keeps its own selection.
 */
public class HistoryModel<E> extends AbstractListModel<E> implements MutableComboBoxModel<E> {

    private final DefaultComboBoxModel<E> history;
    private Object selectedItem;

    public HistoryModel(DefaultComboBoxModel<E> history) {
        this.history = history;
        // This listener is what lets the shared list's changes reach combo boxes that listen only
        // to this model.
        history.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                fireIntervalAdded(HistoryModel.this, e.getIndex0(), e.getIndex1());
            }

            public void intervalRemoved(ListDataEvent e) {
                fireIntervalRemoved(HistoryModel.this, e.getIndex0(), e.getIndex1());
            }

            public void contentsChanged(ListDataEvent e) {
                fireContentsChanged(HistoryModel.this, e.getIndex0(), e.getIndex1());
            }
        });
    }

    public int getSize() {
        return history.getSize();
    }

    public E getElementAt(int index) {
        return history.getElementAt(index);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        // Compares with equals and treats null as a value of its own, so selecting the current
        // item again fires no event.
        if (item == null ? selectedItem != null : !item.equals(selectedItem)) {
            selectedItem = item;
            fireContentsChanged(this, -1, -1);
        }
    }

    public void addElement(E item) {
        history.addElement(item);
    }

    public void insertElementAt(E item, int index) {
        history.insertElementAt(item, index);
    }

    public void removeElement(Object item) {
        history.removeElement(item);
    }

    public void removeElementAt(int index) {
        history.removeElementAt(index);
    }
}
