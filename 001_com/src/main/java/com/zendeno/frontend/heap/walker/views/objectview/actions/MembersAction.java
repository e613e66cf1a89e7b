package com.zendeno.frontend.heap.walker.views.objectview.actions;

import com.zendeno.core.comm.requests.ObjectsRequest;
import com.zendeno.frontend.action.WaitCursorAction;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectview.AbstractObjectPanel;
import com.zendeno.frontend.view.InstanceView;

import java.awt.event.ActionEvent;
import java.util.Collections;

/**
 * Makes the objects that the selected object holds the new object set. Only objects of a class
 * with members can be expanded this way.
 */
public class MembersAction extends WaitCursorAction
{
	private Long objectId;
	private String[] labels;
	private boolean enabledForClass;

	public MembersAction(AbstractObjectPanel panel)
	{
		super(panel.getContext());
		putValue(NAME, "Members of Selected Object");
		putValue(SHORT_DESCRIPTION, "Use the objects that the selected object references as the new object set");
	}

	public void setNode(Long objectId)
	{
		this.objectId = objectId;
		setEnabled(enabledForClass && objectId != null);
	}

	public void setEnabledForClass(boolean enabledForClass)
	{
		this.enabledForClass = enabledForClass;
		setEnabled(enabledForClass && objectId != null);
	}

	public void setLabels(String[] labels)
	{
		this.labels = labels;
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (objectId == null || !enabledForClass)
			return;

		super.actionPerformed(evt);
		AbstractView view = getOwner();
		// the instances flag asks for the objects held by the given object
		ObjectsRequest request = new ObjectsRequest(view.getSessionId(), Collections.singletonList(objectId), true, false);
		view.sendRequest(request, new InstanceView(labels, view.getController()));
	}
}
