package com.zendeno.frontend.heapwalker.objectset.view;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heap.views.AllocationsView;
import com.zendeno.frontend.heap.views.ChronoView;
import com.zendeno.frontend.heap.views.ClassesView;
import com.zendeno.frontend.heap.views.HprofNoticePanel;
import com.zendeno.frontend.heap.views.InstanceView;
import com.zendeno.frontend.heap.views.NoChronoNoticePanel;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heap.views.RestrictedSelectionPanel;
import com.zendeno.frontend.heap.views2.AllocationsAction;
import com.zendeno.frontend.heap.views2.ChronoAction;
import com.zendeno.frontend.heap.views2.ClassesAction;
import com.zendeno.frontend.heap.views2.DataAction;
import com.zendeno.frontend.heap.views2.AbstractHeapViewAction;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.heap.views2.ReferencesAction;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerController;
import com.zendeno.frontend.heapwalker.objectset.HeapSnapshotHistoryPanel;
import com.zendeno.frontend.views.ViewAvailability;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * The heap walker panel: a tool bar to take snapshots and move through the history, the views of
 * the current object set, one shown at a time, and the selection steps that lead to the set.
 */
public class ViewHost extends JPanel
{
	private static final String START_VIEW = "classes";

	private HeapSessionController sessionController;
	private HeapSnapshotHistoryPanel selectionPanel;
	private JScrollPane selectionPane;
	private JSplitPane splitPane;
	private CardLayout cardLayout = new CardLayout();
	private JPanel viewPanel = new JPanel(cardLayout);
	private Map<String, AbstractView> views = new LinkedHashMap<String, AbstractView>();
	private String currentViewName = START_VIEW;
	private ClassesAction classesAction;
	private AllocationsAction allocationsAction;
	private ReferencesAction referencesAction;
	private DataAction dataAction;
	private ChronoAction timeAction;
	private AllocationsView allocationsView;
	private ReferencesView referencesView;


	public ViewHost(HeapSessionController sessionController)
	{
		super(new BorderLayout());
		this.sessionController = sessionController;
		classesAction = new ClassesAction(this);
		allocationsAction = new AllocationsAction(this);
		referencesAction = new ReferencesAction(this);
		dataAction = new DataAction(this);
		timeAction = new ChronoAction(this);
		selectionPanel = new HeapSnapshotHistoryPanel(sessionController);
		// The history panel scrolls itself to the top through its parent viewport.
		selectionPane = new JScrollPane(selectionPanel);
		selectionPane.setVisible(false);
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewPanel, selectionPane);
		splitPane.setResizeWeight(1);
		add(createToolBar(), BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Creates the views of the heap walker, each under the name of the action that shows it, and
	 * the notices that the actions show in place of a view that can't show the current object set.
	 * They are created when they are first needed, for the session that the window then holds.
	 */
	private void ensureViews()
	{
		if (!views.isEmpty())
		{
			return;
		}
		addView(ClassesView.CLASSES_NAME, new ClassesView(this));
		allocationsView = new AllocationsView(this);
		addView(AllocationsView.ALLOCATIONS_NAME, allocationsView);
		referencesView = new ReferencesView(this);
		addView(ReferencesView.REFERENCES_NAME, referencesView);
		addView(InstanceView.DATA_TAB, new InstanceView(this));
		addView(timeAction.getViewName(), new ChronoView(this));
		addNotices(allocationsAction, true, false);
		addNotices(referencesAction, false, true);
		addNotices(dataAction, false, true);
		addNotices(timeAction, true, true);
		addView(NoChronoNoticePanel.NO_CHRONO_NOTICE_KEY, new NoChronoNoticePanel(this));
		cardLayout.show(viewPanel, currentViewName);
	}

	private void addNotices(HeapViewAction action, boolean hprofNotice, boolean selectionNotice)
	{
		Icon icon = FrontendApplication.loadIcon("heap_" + action.getViewName() + "_48.png");
		if (hprofNotice)
		{
			addView(action.getViewName() + HprofNoticePanel.HPROF_NOTICE_KEY, new HprofNoticePanel(this, icon));
		}
		if (selectionNotice)
		{
			addView(action.getViewName() + RestrictedSelectionPanel.SELECTION_NOTICE,
					new RestrictedSelectionPanel(this, icon, action.getViewName()));
		}
	}

	private Box createToolBar()
	{
		HeapWalkerController heapWalker = sessionController.getHeapWalkerController();
		Box toolBar = Box.createHorizontalBox();
		toolBar.add(sessionController.getTakeSnapshotAction().createButton(false));
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(heapWalker.getBackwardAction().createButton(false));
		toolBar.add(heapWalker.getForwardAction().createButton(false));
		toolBar.add(heapWalker.getStartAction().createButton(false));
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(sessionController.getNavigationAction().createButton(false));
		toolBar.add(Box.createHorizontalStrut(5));
		ButtonGroup viewButtons = new ButtonGroup();
		for (HeapViewAction action : getActions())
		{
			JToggleButton button = action.createToggleButton(false);
			viewButtons.add(button);
			toolBar.add(button);
		}
		toolBar.add(Box.createHorizontalGlue());
		return toolBar;
	}

	public HeapSessionController getSessionController()
	{
		return sessionController;
	}

	public HeapSessionController getController()
	{
		return sessionController;
	}

	public HeapSessionController getHeapController()
	{
		return sessionController;
	}

	public HeapSessionController getContext()
	{
		return sessionController;
	}

	public HeapSessionController getSession()
	{
		return sessionController;
	}

	public SessionWindow getWindow()
	{
		return sessionController.getWindow();
	}

	/**
	 * Shows the classes view.
	 */
	public ClassesAction getClassesAction()
	{
		return classesAction;
	}

	public AllocationsAction getAllocationsAction()
	{
		return allocationsAction;
	}

	public ReferencesAction getReferencesAction()
	{
		return referencesAction;
	}

	/**
	 * The view that a new object set is shown in unless the selection asks for another one.
	 */
	public HeapViewAction getDefaultAction()
	{
		return classesAction;
	}

	/**
	 * Shows a new object set in the view where its objects were selected.
	 */
	public HeapViewAction getSelectionAction()
	{
		for (HeapViewAction action : getActions())
		{
			if (action.getViewName().equals(currentViewName))
			{
				return action;
			}
		}
		return getDefaultAction();
	}

	/**
	 * Shows the selected java.lang.Class objects as a new object set.
	 */
	public HeapViewAction getClassObjectsViewAction()
	{
		return referencesAction;
	}

	/**
	 * Shows the selected instances of several classes, or of a class with several instances.
	 */
	public HeapViewAction getInstancesViewAction()
	{
		return referencesAction;
	}

	/**
	 * Shows a single selected object.
	 */
	public HeapViewAction getObjectViewAction()
	{
		return dataAction;
	}

	/**
	 * Shows the instance or class object that the data view shows as a new object set.
	 */
	public HeapViewAction getFilter()
	{
		return referencesAction;
	}

	private List<HeapViewAction> getActions()
	{
		List<HeapViewAction> actions = new ArrayList<HeapViewAction>();
		actions.add(classesAction);
		actions.add(allocationsAction);
		actions.add(referencesAction);
		actions.add(dataAction);
		actions.add(timeAction);
		return actions;
	}

	public AllocationsView getAllocationsView()
	{
		ensureViews();
		return allocationsView;
	}

	public ReferencesView getReferencesView()
	{
		ensureViews();
		return referencesView;
	}

	/**
	 * The object that the references view shows, or null.
	 */
	public ArrayContent getRootObject()
	{
		return getReferencesView().getContentView().getSelectedObject();
	}

	/**
	 * Which data the heap walker views can show, as the settings of the session allow it.
	 */
	public ViewAvailability getViewState()
	{
		return sessionController.getHeapSession().getAvailability();
	}

	/**
	 * Shows the view at index in the order of the view actions: classes, allocations,
	 * references, data and time.
	 */
	public void showView(int index)
	{
		List<HeapViewAction> actions = getActions();
		if (index >= 0 && index < actions.size())
		{
			actions.get(index).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		}
	}

	/**
	 * Shows the data view of the selected instance.
	 */
	public DataAction getDataAction()
	{
		return dataAction;
	}

	/**
	 * Shows the time view.
	 */
	public ChronoAction getTimeAction()
	{
		return timeAction;
	}

	public HeapSnapshotHistoryPanel getSelectionPanel()
	{
		return selectionPanel;
	}

	public void addView(String name, AbstractView view)
	{
		views.put(name, view);
		viewPanel.add(view, name);
	}

	public String getStartViewName()
	{
		return START_VIEW;
	}

	public String getCurrentViewName()
	{
		return currentViewName;
	}

	public AbstractView getOwnerView()
	{
		ensureViews();
		return views.get(currentViewName);
	}

	/**
	 * The state of the current view, to be shown again with HeapSessionController.restoreView.
	 */
	public BaseComponent getCurrentView()
	{
		AbstractView view = views.get(currentViewName);
		if (view == null)
		{
			return null;
		}
		BaseComponent state = view.createState();
		view.saveState(state);
		state.setViewName(currentViewName);
		return state;
	}

	/**
	 * Shows the view registered under name with the data of the current object set. A new history
	 * page or a new object set starts the view afresh; a given state is restored into it.
	 */
	public void showView(String name, boolean newHistoryPage, boolean newDataSet, BaseComponent state)
	{
		ensureViews();
		AbstractView view = views.get(name);
		if (view == null)
		{
			return;
		}
		AbstractView previous = views.get(currentViewName);
		for (HeapViewAction action : getActions())
		{
			// the references, data and time views show single classes: switched to with a selection in
			// the view before, they show the selected objects as a new object set
			if (action instanceof AbstractHeapViewAction && action.getViewName().equals(name) && previous != null && previous != view
					&& state == null && !newDataSet && previous.isSelectionValid() && sessionController.showSelection(previous, action))
			{
				return;
			}
		}
		if (previous != null && previous != view)
		{
			previous.setActive(false);
			previous.onVisibilityChanged(false);
		}
		currentViewName = name;
		cardLayout.show(viewPanel, name);
		for (HeapViewAction action : getActions())
		{
			// A notice is shown under the name of its view followed by the kind of notice.
			action.putValue(HeapViewAction.SELECTED_KEY, Boolean.valueOf(name.startsWith(action.getViewName())));
		}
		if (previous != view)
		{
			view.onVisibilityChanged(true);
		}
		if (state == null && (newHistoryPage || newDataSet))
		{
			view.clearState(true);
		}
		view.setActive(true);
		// A view loads the data of the current object set when a state is restored into it; a
		// null state loads it afresh.
		view.restoreState(state);
		sessionController.getHeapSession().reload();
	}

	/**
	 * Shows the selection steps below the views.
	 */
	public void showSelectionSteps()
	{
		selectionPane.setVisible(true);
		// The divider stood at the bottom while the steps were hidden.
		splitPane.setDividerLocation(0.7);
		revalidate();
	}
}
