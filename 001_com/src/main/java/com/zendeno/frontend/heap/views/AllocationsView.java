/*
 * Shows heap allocation data in one of two panels: an allocation call tree table or a class view.
 * A mode combo picks the panel, with an aggregation-level combo and a filter-mode combo beside it.
 * Every mode change goes through applyMode, which picks the current panel and puts it into the
 * content panel. It then either refreshes that panel or installs a supplied tree model. The show*
 * entry points set the combos while updatingSelection is raised, so the listeners stay quiet, and
 * then pass a fresh model to applyMode. Saved state holds the tree model, the selected paths and
 * the three combo indices, and restoring replays them in that order.
 */
package com.zendeno.frontend.heap.views;

import com.zendeno.core.comm.messages.ListRecord;
import com.zendeno.core.comm.messages.ObjectRecord;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.requests.SnapshotRequest;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.FilterConfig;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.views.ViewAvailability;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.model.RangeModel;
import com.zendeno.frontend.action.WaitCursorAction;
import com.zendeno.frontend.heapwalker.allocations.AbstractAllocationView;
import com.zendeno.frontend.heapwalker.allocations.AllocationTable;
import com.zendeno.frontend.heapwalker.allocations.AllocationViewType;
import com.zendeno.frontend.heapwalker.allocations.ClassView;
import com.zendeno.frontend.memory.allocation.AllocationTreeNode;
import com.zendeno.frontend.calltree.CallTreeModel;
import com.zendeno.frontend.calltree.TreePanel;
import com.zendeno.frontend.ui.panel.AggregationLevelComboBox;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.ui.toolbar.PopupMenuBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AllocationsView extends AbstractView
{
	public static final String ALLOCATIONS_NAME = "allocations";
	private static final Icon ICON = FrontendApplication.loadIcon("heap_allocations_48.png");

	private JComboBox modeCombo;
	private AggregationLevelComboBox filterCombo;
	private JComboBox filterModeCombo;
	private JPanel contentPanel;
	private AllocationTable allocationTable;
	private ClassView classView;
	/**
	 * The panel now shown. It starts as allocationTable in createWidgets and only applyMode
	 * changes it. Title, export, refresh, search and find all delegate to it.
	 */
	private AbstractAllocationView currentView;
	private RefreshAction refreshAction;
	/**
	 * Set by setSelectedNodes, or to one node by showView, and cleared by clearState.
	 * RefreshAction sends nothing while it is null.
	 */
	private AllocationTreeNode[] selectedNodes;
	// Suppresses the combo box listeners while selections are changed programmatically
	private boolean updatingSelection;

	/**
	 * Turns on call recording in the session's availability object and returns that same object as
	 * the column value.
	 */
	public static ValueColumn<SessionWindow> callRecordingValue(HeapSession session)
	{
		ViewAvailability availability = (ViewAvailability) session.getAvailability();
		availability.setCallRecording(true);
		return availability;
	}

	public AllocationsView(ViewHost host)
	{
		super(host, true);
	}

	public String getTitle()
	{
		return (currentView.getTitle());
	}

	/**
	 * The result reflects only the current panel's export. The view settings are written to the
	 * same writer whatever that result is.
	 */
	public boolean exportView(PrintWriter out, File file)
	{
		boolean written = currentView.writeExport(out, file);
		exportSettings(out, file);
		return written;
	}

	public void setEnabledState(boolean enabled)
	{
		super.setEnabledState(enabled);
		modeCombo.setEnabled(enabled);
		filterCombo.setEnabled(enabled);
		filterModeCombo.setEnabled(enabled);
	}

	public AllocationTreeNode[] getSelectedNodes()
	{
		return (selectedNodes);
	}

	public void setSelectedNodes(AllocationTreeNode[] nodes)
	{
		selectedNodes = nodes;
		
		// Worked case: one node whose class node is at level 2, with a record count of 5, fails
		// both tests and gets the selection action. The same node at level 1 gets the default
		// action.
		boolean hasSelection = false;
		// With no current object set, or with null or empty nodes, the current action is cleared
		// and the view reports no selection.
		if (getHost().getSession().getRecordInfo() != null && nodes != null && nodes.length > 0)
		{
			// A single node whose class node sits at level 1, or an object set of at most one
			// object, uses the default action. Anything larger uses the selection action.
			if ((nodes.length == 1 && nodes[0].getClassNode() != null && nodes[0].getClassNode().getLevel() == 1)
					|| getHost().getSession().getRecordInfo().getCount() <= 1)
				setViewAction(getHost().getDefaultAction());
			else
				setViewAction(getHost().getSelectionAction());
			
			hasSelection = true;
		}
		else
			setViewAction(null);

		// True exactly when a non-null action was set above.
		setSelectionValid(hasSelection);
	}

	public boolean isAddingFilteredToCallers()
	{
		// Index 1 is the second filterModes entry from createWidgets, the one that adds filtered
		// classes to the calling method.
		return (filterModeCombo.getSelectedIndex() == 1);
	}

	public GroupMode getSelectedFilter()
	{
		return (filterCombo.getSelectedLevel());
	}

	public void reload()
	{
		activate();
	}

	public void showAllocationsOf(AllocationTreeNode node, GroupMode groupMode)
	{
		// The mode combo is then set to index 0. applyMode sets the cumulated flag again from the
		// AllocationViewType at that index.
		allocationTable.setCumulated(true);
		showView(node, 0, groupMode, allocationTable);
	}

	public void showAllocationsIn(AllocationTreeNode node, GroupMode groupMode)
	{
		allocationTable.setCumulated(false);
		showView(node, 1, groupMode, allocationTable);
	}

	/**
	 * The filter-mode combo is set with the flag raised, so the shared filter listener does not
	 * clear and refresh both panels before showView installs the class view model at mode index 2.
	 */
	public void showInstancesOf(AllocationTreeNode node, GroupMode groupMode, boolean addFilteredToCallers)
	{
		updatingSelection = true;
		filterModeCombo.setSelectedIndex(addFilteredToCallers ? 1 : 0);
		updatingSelection = false;
		showView(node, 2, groupMode, classView);
	}

	public synchronized void refreshContent()
	{
		// Only the current panel refreshes, with false. applyFilter passes true to both panels
		// instead.
		currentView.requestRefresh(false);
	}

	public synchronized void setSelectedClass(ListRecord record)
	{
		// A null record empties the allocation table. Otherwise the table is rebuilt from the
		// record's root along its item path.
		if (record != null)
			allocationTable.updateTreeWithPath(record.getRoot(), record.getItems());
		else
			allocationTable.updateTreeWith(null);
	}

	public synchronized void setSelectedObject(ObjectRecord record)
	{
		// Only the direct children of the record's root are invalidated, then the class view gets
		// that root and the record's threshold. A null record empties the class view.
		if (record != null)
		{
			CallTreeNode root = record.getRoot();
			Iterator children = root.childIterator();
			while (children.hasNext())
				((CallTreeNode) children.next()).invalidate();

			classView.setThreshold(root, record.getThreshold());
		}
		else
			classView.updateTreeWith(null);
	}

	public BaseComponent createState()
	{
		// The start, end and count fields of this RangeModel carry the three combo indices, not a
		// range.
		return (new RangeModel());
	}

	public void saveState(BaseComponent state)
	{
		super.saveState(state);
		RangeModel model = (RangeModel) state;
		// The model and the selection paths come from the current panel, so restoring must apply
		// the mode before it selects these paths.
		TreePanel panel = currentView.getTreePanel().getPanel();
		model.setNode(panel.getModel());
		model.setPaths(panel.getTree().getSelectionPaths());
		model.setStart(modeCombo.getSelectedIndex());
		model.setEnd(filterCombo.getSelectedIndex());
		model.setCount(filterModeCombo.getSelectedIndex());
	}

	public void restoreState(BaseComponent state)
	{
		super.restoreState(state);
		if (state != null)
		{
			RangeModel model = (RangeModel) state;
			// The combos change under the flag, so no listener runs applyMode(null). applyMode
			// then runs once with the saved model, which installs the model instead of refreshing.
			updatingSelection = true;
			modeCombo.setSelectedIndex(model.getStart());
			filterCombo.setSelectedIndex(model.getEnd());
			filterModeCombo.setSelectedIndex(model.getCount());
			updatingSelection = false;

			applyMode(model.getNode());
			// Path selection runs after the model is installed, and its callback tells the current
			// panel that the selection changed.
			model.selectPaths(currentView.getTreePanel().getPanel().getTree(), new Runnable()
					{
						public void run()
						{
							currentView.valueChanged(null);
						}
					});
		}
		
		// These refresh and layout calls run even when state is null.
		refreshContent();
		allocationTable.refreshLayout();
		classView.refreshLayout();
	}

	public void clearState(boolean clear)
	{
		super.clearState(clear);
		// Both panels are emptied, not just the current one. Dropping selectedNodes keeps
		// RefreshAction idle until a new selection arrives.
		allocationTable.updateTreeWith(null);
		classView.updateTreeWith(null);
		selectedNodes = null;
		setSelectionValid(false);
	}

	public void onHelp()
	{
		FrontendApplication.showHelp(getHelpTarget().getViewName());
	}
	
	public void applyFilter(FilterConfig config)
	{
		super.applyFilter(config);
		allocationTable.requestRefresh(true);
		classView.requestRefresh(true);
	}

	public Icon getIcon()
	{
		return (ICON);
	}
	
	protected HeapViewAction getHelpTarget()
	{
		return (getHost().getAllocationsAction());
	}

	protected Action getPrimaryAction()
	{
		return (refreshAction);
	}

	protected JPanel createContentPanel()
	{
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBackground(getBackground());
		// Uses allocationTable, so createWidgets must have run first. This matches the initial
		// currentView, and applyMode later swaps panels in the CENTER slot.
		contentPanel.add(allocationTable, BorderLayout.CENTER);
		return contentPanel;
	}

	protected void createActions()
	{
		super.createActions();
		refreshAction = new RefreshAction(this);
	}

	protected void createWidgets()
	{
		super.createWidgets();

		HeapSession session = (HeapSession) getHost().getSession().getHeapSession();
		// Both panels are built here from the same heap session and kept for the life of the view.
		// Only one is ever in the content panel.
		allocationTable = new AllocationTable(this, session, true);
		classView = new ClassView(this, session);

		modeCombo = new JComboBox<AllocationViewType>(AllocationViewType.values());
		filterCombo = new AggregationLevelComboBox(true);

		// The order is fixed: index 0 shows filtered classes separately and index 1 adds them to
		// callers, as read by isAddingFilteredToCallers and set by showInstancesOf.
		String[] filterModes = {
				"Show filtered classes separately ",
				"Add filtered classes to calling method " };
		filterModeCombo = new JComboBox<String>(filterModes);

		currentView = allocationTable;
		
		getFooter().setVisible(false);
	}

	protected void initViews()
	{
		super.initViews();
		// Hidden at first. applyMode shows this container only while the class view is current.
		filterModeCombo.getParent().setVisible(false);
	}

	protected void addListeners()
	{
		super.addListeners();

		modeCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if (!updatingSelection)
					applyMode(null);
			}
		});

		// Shared by both filter combos. The current panel is made expandable and the other one is
		// emptied, then only the current panel refreshes.
		ActionListener filterListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				if (!updatingSelection)
				{
					if (currentView == allocationTable)
						allocationTable.setExpandable(true);
					else
						allocationTable.updateTreeWith(null);

					if (currentView == classView)
						classView.setExpandable(true);
					else
						classView.updateTreeWith(null);

					refreshContent();
				}
			}
		};

		filterCombo.addActionListener(filterListener);
		filterModeCombo.addActionListener(filterListener);
	}

	public AllocationViewType getMode()
	{
		return ((AllocationViewType) modeCombo.getSelectedItem());
	}

	public void setMode(AllocationViewType mode)
	{
		// Setting the item fires the mode listener, which calls applyMode(null) unless
		// updatingSelection is set.
		modeCombo.setSelectedItem(mode);
	}

	private synchronized void applyMode(CallTreeModel model)
	{
		// A mode outside these three cases leaves currentView unchanged. HOTSPOTS does not touch
		// the table's cumulated flag.
		AllocationViewType mode = getMode();
		switch (mode)
		{
		case TREE:
			allocationTable.setCumulated(false);
			currentView = allocationTable;
			break;

		case CUMULATED_TREE:
			allocationTable.setCumulated(true);
			currentView = allocationTable;
			break;

		case HOTSPOTS:
			currentView = classView;
			break;

		default:
			break;
		}

		filterModeCombo.getParent().setVisible(currentView == classView);
		// With no model the current panel is asked to refresh. A supplied model is installed
		// directly and expansion is turned off.
		if (model == null)
			refreshContent();
		else
		{
			currentView.getTreePanel().getPanel().setModel(model);
			currentView.setExpandable(false);
		}
		
		// Both panels are removed first, so the CENTER slot holds exactly one panel whichever was
		// there before.
		contentPanel.remove(classView);
		contentPanel.remove(allocationTable);
		contentPanel.add(currentView, BorderLayout.CENTER);
		contentPanel.revalidate();
		contentPanel.repaint();

		// Runs last because the primary, find and search actions all read currentView.
		updateActions();
	}

	protected PopupMenuBuilder getFindAction()
	{
		return currentView.getMenuBuilder();
	}

	protected Action getSearchAction()
	{
		return currentView.getSearchAction();
	}

	protected void addToolbarControls(Box box)
	{
		box.add(new LabeledComboPanel(modeCombo));
		box.add(new JLabel(" of"));
		box.add(new LabeledComboPanel(filterCombo));
		box.add(new LabeledComboPanel(filterModeCombo, true));
		box.add(Box.createHorizontalStrut(5));

		super.addToolbarControls(box);
	}

	private void showView(AllocationTreeNode node, int modeIndex, GroupMode groupMode,
			AbstractAllocationView targetView)
	{
		// Worked case: showAllocationsIn passes index 1 and the table. The combos are set quietly,
		// applyMode installs a new CallTreeModel built on the table, and the node becomes the only
		// selection. The view action is then the allocations help target, and listeners are told
		// it changed.
		updatingSelection = true;
		modeCombo.setSelectedIndex(modeIndex);
		filterCombo.setSelectedItem(groupMode);
		updatingSelection = false;

		applyMode(new CallTreeModel(targetView));
		selectedNodes = (new AllocationTreeNode[]
				{ node });
		setViewAction(getHelpTarget());
		fireViewActionChanged();
	}

	private class RefreshAction extends WaitCursorAction
	{
		public RefreshAction(AllocationsView view)
		{
			super(view);
		}

		public void actionPerformed(ActionEvent event)
		{
			// With no selection no request is sent. Otherwise the superclass action runs first,
			// and the current panel supplies both the result view and the snapshot request that
			// are sent together.
			if (selectedNodes == null)
				return;

			super.actionPerformed(event);
			SelectionStepPanel context = currentView.createResultView();
			SnapshotRequest request = currentView.createSnapshotRequest();
			AllocationsView.this.sendRequest(request, context);
		}
	}
}
