/*
 * Shows the items of an ItemPanel in a JList backed by a NotifyingListModel. reloadItems copies
 * getItems into the model and scrolls back to the top, while the index helpers read and change the
 * selection through the list's selection model. Double-clicking on a cell calls activateSelected,
 * which edits the item when editing is allowed and exactly one item is selected. Subclasses supply
 * the cell renderer, and the selection mode comes from allowsMultipleSelection when the components
 * are created.
 */
package com.app.client.ui;

import com.lanretra.ModelList;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public abstract class ItemListPanel<E> extends ItemPanel<E> implements ListSelectionListener {
	/**
	 * A zero-size rectangle at the origin; scrolling it into view moves the list to its top.
	 */
	private final static Rectangle emptyRect = new Rectangle(0, 0, 0, 0);

	private NotifyingListModel model;
	private JList list;

	protected ItemListPanel(Component parent) {
		super(parent);
	}

	public void requestListFocus() {
		list.requestFocus();
	}

	public void addSelectionListener(ListSelectionListener listener) {
		list.addListSelectionListener(listener);
	}

	public void setSelectedItem(E selectedItem) {
		if (selectedItem == null) {
			list.clearSelection();
		}
		else {
			list.setSelectedValue(selectedItem, true);
		}
	}

	protected void setItemAt(E item, int index) {
		// Both the backing items and the model are updated so that they stay in step.
		getItems().set(index, item);
		model.set(index, item);
	}

	abstract protected ListCellRenderer createCellRenderer();

	@Override
	protected void reloadItems() {
		model.clear();
		for (E item : getItems())
			model.addElement(item);

		// scroll back to the top after the list was refilled
		Runnable action = new Runnable() {
			public void run() {
				list.scrollRectToVisible(emptyRect);
			}
		};

		// The scroll runs directly on the event thread and is queued to it from any other thread.
		if (EventQueue.isDispatchThread()) {
			action.run();
		}
		else {
			SwingUtilities.invokeLater(action);
		}
	}

	protected JComponent getListComponent() {
		return list;
	}

	protected int getLeadIndex() {
		return list.getSelectionModel().getLeadSelectionIndex();
	}

	protected void setLeadIndex(int index) {
		list.getSelectionModel().setLeadSelectionIndex(index);
	}

	protected int[] getSelectedIndices() {
		return list.getSelectedIndices();
	}

	protected int getMaxSelectedIndex() {
		return list.getSelectionModel().getMaxSelectionIndex();
	}

	protected int getMinSelectedIndex() {
		return list.getSelectionModel().getMinSelectionIndex();
	}

	protected void selectIndex(int index, boolean replaceSelection) {
		// In single-selection mode the index always replaces the selection.
		if (replaceSelection || list.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
			list.setSelectedIndex(index);
		}
		else {
			list.addSelectionInterval(index, index);
		}
		list.ensureIndexIsVisible(index);
	}

	protected void removeItemAt(int index) {
		// This changes only the list model; getItems is left as it is, and the same holds for
		// insertItemAt.
		model.remove(index);
	}

	protected void insertItemAt(E item, int index) {
		model.insertElementAt(item, index);
	}

	protected int indexAtPoint(Point p) {
		int index = list.locationToIndex(p);

		// locationToIndex returns the nearest cell even for a point past the last row, so checking
		// the cell bounds turns such points into -1. For example, with three rows, a click below
		// the third row gives 2 from locationToIndex but -1 here.
		if (index > -1) {
			Rectangle cellBounds = list.getCellBounds(index, index);
			if (!cellBounds.contains(p))
				index = -1;
		}

		return index;
	}

	@Override
	protected void initComponents() {
		model = new NotifyingListModel();
		list = new ModelList(model);
		list.setCellRenderer(createCellRenderer());
		// getSelectionMode is read only here, so a later change to allowsMultipleSelection does
		// not alter an existing list.
		list.setSelectionMode(getSelectionMode());
		super.initComponents();
	}

	protected int getSelectionMode() {
		return allowsMultipleSelection() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION;
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		list.addListSelectionListener(this);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double click that lands on a cell counts; a double click on the empty
				// space below the rows does nothing.
				if (e.getClickCount() == 2 && indexAtPoint(e.getPoint()) >= 0)
					activateSelected();
			}
		});
	}

	protected void activateSelected() {
		if (isEditable() && getSelectedIndices().length == 1)
			editSelected();
	}

	/**
	 * Exposes the protected fireContentsChanged so that a single row can be repainted after its
	 * item changes in place.
	 */
	public static class NotifyingListModel extends DefaultListModel {
		public void fireItemChanged(int index) {
			fireContentsChanged(this, index, index);
		}
	}

	public void refreshItem(E t) {
		// indexOf uses equals, so the first equal item is the one refreshed.
		model.fireItemChanged(model.indexOf(t));
	}

	protected void refreshIndex(int index) {
		model.fireItemChanged(index);
	}
}
