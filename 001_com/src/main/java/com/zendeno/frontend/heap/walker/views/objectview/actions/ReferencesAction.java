package com.zendeno.frontend.heap.walker.views.objectview.actions;

import com.zendeno.frontend.action.ObjectSelectionAction;
import com.zendeno.frontend.heapwalker.objectview.AbstractObjectPanel;

import java.util.Set;

/**
 * Makes the selected instances of an object panel the new object set. The labels describe the
 * new set in the selection steps.
 */
public class ReferencesAction extends ObjectSelectionAction
{
	public ReferencesAction(AbstractObjectPanel panel)
	{
		super(panel.getContext());
		putValue(NAME, "Selected Instances");
		putValue(SHORT_DESCRIPTION, "Use the selected instances as the new object set");
	}

	public void setNode(Long objectId)
	{
		setObjectId(objectId);
	}

	public void setInstances(Set<Long> objectIds)
	{
		setObjectIds(objectIds);
	}

	public void setLabels(String[] labels)
	{
		setNames(labels);
	}
}
