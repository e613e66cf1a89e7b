package com.zendeno.frontend.heapwalker.objectset.view;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heap.views2.ChronoAction;
import com.zendeno.frontend.heap.views2.ClassesAction;
import com.zendeno.frontend.heap.views2.DataAction;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerController;
import com.zendeno.frontend.heapwalker.objectset.HeapSnapshotHistoryPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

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
	private CardLayout cardLayout = new CardLayout();
	private JPanel viewPanel = new JPanel(cardLayout);
	private Map<String, AbstractView> views = new LinkedHashMap<String, AbstractView>();
	private String currentViewName = START_VIEW;
	private ClassesAction classesAction;
	private DataAction dataAction;
	private ChronoAction timeAction;


	public ViewHost(HeapSessionController sessionController)
	{
		super(new BorderLayout());
		this.sessionController = sessionController;
		classesAction = new ClassesAction(this);
		dataAction = new DataAction(this);
		timeAction = new ChronoAction(this);
		selectionPanel = new HeapSnapshotHistoryPanel(sessionController);
		// The history panel scrolls itself to the top through its parent viewport.
		selectionPane = new JScrollPane(selectionPanel);
		selectionPane.setVisible(false);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewPanel, selectionPane);
		splitPane.setResizeWeight(1);
		add(createToolBar(), BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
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
	 * Shows the view registered under name. A new history page or a new object set starts the
	 * view afresh; a given state is restored into it.
	 */
	public void showView(String name, boolean newHistoryPage, boolean newDataSet, BaseComponent state)
	{
		AbstractView view = views.get(name);
		if (view == null)
		{
			return;
		}
		AbstractView previous = views.get(currentViewName);
		if (previous != null && previous != view)
		{
			previous.setActive(false);
			previous.onVisibilityChanged(false);
		}
		currentViewName = name;
		cardLayout.show(viewPanel, name);
		if (previous != view)
		{
			view.onVisibilityChanged(true);
		}
		if (state != null)
		{
			view.restoreState(state);
		}
		else if (newHistoryPage || newDataSet)
		{
			view.clearState(true);
		}
		view.setActive(true);
	}

	/**
	 * Shows the selection steps below the views.
	 */
	public void showSelectionSteps()
	{
		selectionPane.setVisible(true);
		revalidate();
	}
}
