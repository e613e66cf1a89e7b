/*
 * Records the move from the heap overview into the object set view as an undoable step. Undo saves
 * the view currently shown, then puts back the overview's view state, view and selection panel
 * snapshot and enables the navigation action. Redo resets the view state to the default, clears
 * the selection panel and restores the view that undo saved, so it depends on an undo having run
 * first.
 */
package com.zendeno.frontend.heapwalker.objectset;

import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

/**
 * Used for storing the state when switching from the
 * heap overview to the combined object set view.
 */
public class OverviewStep extends SelectionStep
{
	// Primary
	
	private String name;
	private BaseComponent viewInfo;
	private BaseComponent savedView;
	private RecordInfo viewState;
	private StepLists steps;


	public OverviewStep(HeapWalkerController systemGraphSelectionController,
			ViewHost viewHost, String markTitle, BaseComponent viewInfo,
			RecordInfo viewState, StepLists steps)
	{
		super(systemGraphSelectionController, viewHost);
		this.name = markTitle;
		this.viewInfo = viewInfo;
		this.viewState = viewState;
		this.steps = steps;
	}
	
	public void undo()
	{
		super.undo();
		ViewHost systemGraphViewHost = getViewHost();

		// On the first undo, or on any undo outside a replay, the current view is captured. During
		// a replay the view saved earlier is kept.
		if(savedView == null || !getController().isReplaying())
		{
			savedView = systemGraphViewHost.getCurrentView();
		}
		
		HeapSessionController heapSessionController = systemGraphViewHost.getSessionController();
		
		heapSessionController.setViewState(viewState);
		systemGraphViewHost.showView(name, true, false, viewInfo);
		heapSessionController.getNavigationAction().setEnabled(true);
		
		systemGraphViewHost.getSelectionPanel().restoreSnapshot(steps);
	}
	
	public void redo()
	{
		super.redo();
		ViewHost systemGraphViewHost = getViewHost();
		HeapSessionController systemGraphSessionController = 
				systemGraphViewHost.getSessionController();
		systemGraphSessionController.setViewState(
				systemGraphSessionController.getDefaultViewState());
		systemGraphViewHost.getSelectionPanel().clearEntries();
		
		// savedView is null here unless undo has run.
		systemGraphSessionController.restoreView(savedView);
	}
	
	public String getName()
	{
		return "Heap Walker Overview";
	}
	
	public RecordInfo getState()
	{
		return null;
	}
}
