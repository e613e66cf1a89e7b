/*
 * Base for heap views with a sortable instance table. It owns one InstanceSorter, made in
 * createWidgets after the base widgets, and uses it for toolbar sort controls, the table area,
 * enabling, and the sort order kept in saved state.
 */
package com.zendeno.frontend.heap.views;

import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.model.CounterModel;

import javax.swing.Box;

public abstract class HeapViewBase extends AbstractView implements SortListener
{
	private InstanceSorter sorter;

	protected HeapViewBase(ViewHost host)
	{
		super(host, true);
	}

	public void clearState(boolean clear)
	{
		// The sort is reset before the base state is cleared.
		sorter.resetSort();
		super.clearState(clear);
	}

	public InstanceSorter getContentView()
	{
		return (sorter);
	}

	public void onClose()
	{
	}

	public void onRefresh()
	{
	}

	public void onReset()
	{
	}

	public void saveState(BaseComponent state)
	{
		// The state must be a CounterModel, and its value receives the sort order.
		super.saveState(state);
		((CounterModel) state).setValue(sorter.getSortOrder());
	}

	public void restoreState(BaseComponent state)
	{
		// Sort settings are synced before the base restore runs.
		sorter.syncSortFromSettings();
		super.restoreState(state);
	}

	protected void refreshSort()
	{
		sorter.refreshTable();
	}

	protected void createWidgets()
	{
		super.createWidgets();
		sorter = new InstanceSorter(this, this);
	}

	protected void addToolbarControls(Box box)
	{
		sorter.addSortControls(box);
		super.addToolbarControls(box);
	}

	protected void addTableArea(Box box)
	{
		super.addTableArea(box);
		sorter.addTable(box);
	}

	public void setEnabledState(boolean enabled)
	{
		super.setEnabledState(enabled);
		sorter.setSortEnabled(enabled);
	}
}
