package com.zendeno.frontend.heapwalker.objectset;

import com.zendeno.frontend.heap.toolbar.BackwardAction;
import com.zendeno.frontend.heap.toolbar.ForwardAction;
import com.zendeno.frontend.heap.toolbar.StartHeapWalkerAction;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The browsing history of the heap walker. Steps before the position are done, the ones after it
 * were undone and can be redone with goForward until a new step is added.
 */
public class HeapWalkerController
{
	private HeapSessionController sessionController;
	private List<SelectionStep> steps = new ArrayList<SelectionStep>();
	private int position;
	private boolean replaying;

	private BackwardAction backwardAction;
	private ForwardAction forwardAction;
	private StartHeapWalkerAction startAction;


	public HeapWalkerController(HeapSessionController sessionController)
	{
		this.sessionController = sessionController;
		backwardAction = new BackwardAction(this);
		forwardAction = new ForwardAction(this);
		startAction = new StartHeapWalkerAction(this);
	}

	public BackwardAction getBackwardAction()
	{
		return backwardAction;
	}

	public ForwardAction getForwardAction()
	{
		return forwardAction;
	}

	public StartHeapWalkerAction getStartAction()
	{
		return startAction;
	}

	/**
	 * Adds a step that has just been done. The steps that were undone before are dropped.
	 */
	public void addStep(SelectionStep step)
	{
		while (steps.size() > position)
		{
			steps.remove(steps.size() - 1);
		}
		steps.add(step);
		position++;
		update();
	}

	/**
	 * The steps that are done, oldest first.
	 */
	public List<SelectionStep> getSteps()
	{
		return new ArrayList<SelectionStep>(steps.subList(0, position));
	}

	public boolean isReplaying()
	{
		return replaying;
	}

	/**
	 * Undoes the done steps from the newest one back to step, step included.
	 */
	public void undoUntil(SelectionStep step)
	{
		int index = steps.indexOf(step);
		if (index < 0 || index >= position)
		{
			return;
		}
		replaying = true;
		try
		{
			while (position > index)
			{
				position--;
				steps.get(position).undo();
			}
		}
		finally
		{
			replaying = false;
		}
		update();
	}

	public void goBackward()
	{
		if (position > 0)
		{
			position--;
			steps.get(position).undo();
			update();
		}
	}

	public void goForward()
	{
		if (position < steps.size())
		{
			steps.get(position).redo();
			position++;
			update();
		}
	}

	/**
	 * Goes back to all objects on the heap in the classes view.
	 */
	public void showStartView()
	{
		if (position > 0)
		{
			undoUntil(steps.get(0));
		}
		sessionController.setViewState(null);
		ViewHost viewHost = sessionController.getViewHost();
		viewHost.getSelectionPanel().clearEntries();
		sessionController.getNavigationAction().setEnabled(false);
		viewHost.showView(viewHost.getStartViewName(), true, false, null);
		update();
	}

	/**
	 * Clears the history, as for a new heap snapshot.
	 */
	public void clear()
	{
		steps.clear();
		position = 0;
		update();
	}

	/**
	 * Enables the navigation actions for the current position in the history.
	 */
	public void update()
	{
		boolean hasSnapshot = sessionController.hasSnapshot();
		backwardAction.setEnabled(hasSnapshot && position > 0);
		forwardAction.setEnabled(hasSnapshot && position < steps.size());
		startAction.setEnabled(hasSnapshot);
	}
}
