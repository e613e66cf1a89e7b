package com.zendeno.frontend.heap.views;

import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the sort order of the instances of the current object set, which the object set keeps,
 * with the number of objects that have a recorded allocation. The listener learns of each refresh
 * and reset.
 */
public class SortTable extends JPanel
{
	private static final String[] ORDER_NAMES = {
			"unsorted", "shallow size", "deep size", "exclusive deep size",
			"allocation time (oldest first)", "allocation time (newest first)"};

	private InstanceSorter sorter;
	private SortListener listener;
	private boolean sortable = true;
	private JLabel label = new JLabel();

	public SortTable(InstanceSorter sorter, SortListener listener)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.sorter = sorter;
		this.listener = listener;
		setOpaque(false);
		add(label);
	}

	public int getSortOrder()
	{
		HeapWalkerViewState viewState = sorter.getController().getViewState();
		return viewState == null ? 0 : viewState.getSortIndex();
	}

	public void setSortOrder(int sortOrder)
	{
		sorter.getController().setSortOrder(sortOrder);
		refresh();
	}

	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
	}

	public void reset()
	{
		setSortOrder(0);
		listener.onReset();
	}

	public void refresh()
	{
		if (sortable)
			label.setText("Sort: " + ORDER_NAMES[getSortOrder()] + ", " + sorter.getAllocationCount() + " recorded allocations");
		else
			label.setText("Sort: " + ORDER_NAMES[getSortOrder()]);
		listener.onRefresh();
	}
}
