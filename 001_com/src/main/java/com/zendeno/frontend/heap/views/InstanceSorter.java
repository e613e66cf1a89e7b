/*
 * Couples a sort-order combo box with a SortTable and tracks which instance of the current object
 * set is shown. Picking a combo entry first checks the two allocation-time orders against the
 * session's profiling settings. If recording is off, it offers to enable it and then restores the
 * previous entry. Otherwise a ProgressDialog runs a task that, on the Swing thread, resets the
 * table, passes the combo index to the controller as the sort order and reloads the view, and then
 * the listener's onClose is called. Programmatic selections are wrapped in suppressEvents so they
 * bypass that path.
 */
package com.zendeno.frontend.heap.views;

import com.common.gui.swing.OptionDialogs;
import com.common.framework.gui.ProgressDialog;
import com.zendeno.core.comm.data.ProfilingSettings;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class InstanceSorter
{
	private JComboBox sortCombo;
	private SortTable table;
	/**
	 * Set around programmatic setSelectedIndex calls so the combo listener skips the settings
	 * check and the sort.
	 */
	private boolean suppressEvents;
	private ProgressDialog sortDialog;
	/**
	 * Index of the last combo entry; it is restored when a chronological sort is refused.
	 */
	private int sortIndex = 0;
	private int offset;
	private AbstractView view;
	private SortListener listener;

	public InstanceSorter(AbstractView view, SortListener listener)
	{
		this.view = view;
		this.listener = listener;
		createComponents();
		addListeners();
	}

	public AbstractView getView()
	{
		return view;
	}

	private void createComponents()
	{
		table = new SortTable(this, listener);

		sortCombo = new JComboBox(new Object[]{
				"Unsorted",
				"Sorted by shallow size   ",
				"Sorted by deep size   ",
				"Sorted by exclusive deep size",
				"Sorted by allocation time (oldest first)",
				"Sorted by allocation time (newest first)",
				});
	}

	private void addListeners()
	{
		sortCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (!suppressEvents)
				{
					sortCombo.hidePopup();
					int sortOrder = sortCombo.getSelectedIndex();
					HeapSessionController controller = getController();
					SessionConfig config = controller.getProfilingSession().getSessionConfig();
					ProfilingSettings settings = config.getOptions();
					// Entries 4 and 5 are the two allocation-time orders, which need chronological
					// heap recording in the session's profiling settings.
					if ((sortOrder == 4 || sortOrder == 5) && !settings.isChronoHeap())
					{
						String message = "Chronological sorting is only possible if allocation time recording is enabled\n"
								+ "in the profiling settings.\n\n"
								+ "This setting increases profiling overhead.\n\n"
								+ "Do you want to enable this feature for the next profiling run of this session?";
						// A result of 0 from the confirm dialog is treated as consent: the setting
						// is enabled, the config is saved through ConfigStore and pushed to the
						// session. The sort itself still does not run on this path.
						if (FrontendApplication.showConfirm(controller.getOwnerWindow(), message, OptionDialogs.QUESTION, 2) == 0)
						{
							settings.setChronoHeap(true);
							config.setTemplateId("");
							ConfigStore.getInstance().save();
							controller.getProfilingSession().synchronizeConfig();
						}
						// the chronological sort is not available yet, restore the previous selection
						suppressEvents = true;
						sortCombo.setSelectedIndex(sortIndex);
						suppressEvents = false;
						return;
					}
					sortInBackground();
					listener.onClose();
				}
				// This runs for suppressed programmatic changes too, so sortIndex follows the
				// combo's current entry; only the refused path above returns before it.
				sortIndex = sortCombo.getSelectedIndex();
			}
		});
	}

	private void sortInBackground()
	{
		// The task only posts work to the event dispatch thread, where the table is reset before
		// the controller gets the new order and the view reloads its data.
		Runnable task = new Runnable()
		{
			public void run()
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						table.reset();
						getController().setSortOrder(sortCombo.getSelectedIndex());
						view.refreshData();
					}
				});
			}
		};

		sortDialog = new ProgressDialog(getController().getOwnerWindow(),
				"Please wait", false, "Sorting objects ...", null, FrontendApplication.getInstance().getMainWindow(), task, null);
		sortDialog.setVisible(true);
	}

	public void resetSort()
	{
		table.reset();
		selectDefaultSort();
	}

	private void selectDefaultSort()
	{
		suppressEvents = true;
		sortCombo.setSelectedIndex(0);
		suppressEvents = false;
	}

	public int getSortOrder()
	{
		return table.getSortOrder();
	}

	public void setSortOrder(int order)
	{
		table.setSortOrder(order);
	}

	public void syncSortFromSettings()
	{
		suppressEvents = true;
		// Selects the index stored in the view state without triggering a new sort.
		sortCombo.setSelectedIndex(getController().getViewState().getSortIndex());
		suppressEvents = false;
	}

	public HeapSessionController getController()
	{
		return view.getHost().getController();
	}

	public void refreshTable()
	{
		table.refresh();
	}

	public void closeSortDialog()
	{
		if (sortDialog != null && sortDialog.isVisible())
		{
			sortDialog.setVisible(false);
			sortDialog.dispose();
		}
	}

	public void addSortControls(Box topPanel)
	{
		topPanel.add(new LabeledComboPanel(sortCombo, true));
		topPanel.add(Box.createHorizontalStrut(5));
	}

	public void addTable(Box leftPanel)
	{
		leftPanel.add(table);
	}

	public void setSortEnabled(boolean enabled)
	{
		table.setSortable(enabled);
		table.refresh();
		// The combo stays disabled when there is at most one record, even while sorting is
		// enabled.
		sortCombo.setEnabled(enabled && hasAllocationData());
	}

	public boolean hasAllocationData()
	{
		RecordInfo recordInfo = getController().getRecordInfo();
		// True only with more than one record in total; for example, count 1 and extra count 0
		// give false.
		return recordInfo != null && recordInfo.getCount() + recordInfo.getExtraCount() > 1;
	}

	public void collectComponents(List<Component> components)
	{
		components.add(table);
		// Adds the combo's parent container rather than the combo, so the combo must already have
		// been placed, as addSortControls does.
		components.add(sortCombo.getParent());
	}

	/**
	 * The number of sort orders that the sort combo offers.
	 */
	public int getSortOrderCount()
	{
		return sortCombo.getItemCount();
	}

	/**
	 * Makes the instance at offset in the sort order the one that the view shows.
	 */
	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	/**
	 * The index in the sort order of the instance that the view shows.
	 */
	public int getIndex()
	{
		return offset;
	}

	/**
	 * The number of instances in the current object set.
	 */
	public int getCount()
	{
		HeapWalkerViewState viewState = getController().getViewState();
		return viewState == null ? 0 : viewState.getInstanceCount();
	}

	/**
	 * Keeps the shown instance within the current object set before it is shown.
	 */
	public void prepare()
	{
		// For example, an offset of 7 with 5 instances falls back to 0. With no view state the
		// count is 0, so any non-negative offset resets.
		if (offset >= getCount())
		{
			offset = 0;
		}
		table.refresh();
	}

	/**
	 * The instance that the view shows, or null if the agent has not sent it.
	 */
	public ArrayContent getSelectedObject()
	{
		HeapWalkerViewState viewState = getController().getViewState();
		FieldRecord record = viewState == null ? null : viewState.getObject(offset);
		return record == null ? null : record.getContent();
	}

	public Long getSelectedObjectId()
	{
		ArrayContent object = getSelectedObject();
		return object == null ? null : object.getId();
	}

	/**
	 * Only an instance that the agent has sent can be flagged.
	 */
	public boolean isFlaggable()
	{
		return getSelectedObject() != null;
	}

	public int getAllocationCount()
	{
		// Reports 0 while no record info is available.
		RecordInfo recordInfo = getController().getRecordInfo();
		if (recordInfo == null)
		{
			return 0;
		}
		else
		{
			return recordInfo.getTotalCount();
		}
	}
}
