package com.zendeno.frontend.heapwalker.objectset;

import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

/**
 * One step of the heap walker history: the change from one object set to the next, with the
 * panel that describes it in the selection steps. The heap walker controller undoes and redoes
 * the steps when the user goes backward and forward.
 */
public class SelectionStep
{
	private HeapWalkerController controller;
	private ViewHost viewHost;

	private RecordInfo previousState;
	private RecordInfo state;
	private SelectionStepPanel panel;
	private String viewName;
	private String previousViewName;
	private BaseComponent previousView;


	protected SelectionStep(HeapWalkerController controller, ViewHost viewHost)
	{
		this.controller = controller;
		this.viewHost = viewHost;
	}

	/**
	 * A step to the object set state, described by panel and shown in the view viewName. The
	 * object set and the view shown before it are kept for undo.
	 */
	public SelectionStep(HeapWalkerController controller, ViewHost viewHost, RecordInfo previousState,
			RecordInfo state, SelectionStepPanel panel, String viewName)
	{
		this(controller, viewHost);
		this.previousState = previousState;
		this.state = state;
		this.panel = panel;
		this.viewName = viewName;
		this.previousViewName = viewHost.getCurrentViewName();
	}

	public void undo()
	{
		if (panel != null)
		{
			// Redo shows the set again in the view that shows it now, with that view's state.
			viewName = viewHost.getCurrentViewName();
			previousView = viewHost.getCurrentView();
			HeapSnapshotHistoryPanel selectionPanel = viewHost.getSelectionPanel();
			selectionPanel.popEntry();
			selectionPanel.refreshPanels();
			viewHost.getSessionController().setViewState(previousState);
			viewHost.showView(previousViewName, false, false, null);
		}
	}

	public void redo()
	{
		if (panel != null)
		{
			viewHost.getSessionController().setViewState(state);
			viewHost.getSelectionPanel().pushEntry(panel);
			viewHost.showView(viewName, false, true, previousView);
		}
	}

	public HeapWalkerController getController()
	{
		return controller;
	}

	public ViewHost getViewHost()
	{
		return viewHost;
	}

	/**
	 * The object set that this step selected.
	 */
	public RecordInfo getState()
	{
		return state;
	}
}
