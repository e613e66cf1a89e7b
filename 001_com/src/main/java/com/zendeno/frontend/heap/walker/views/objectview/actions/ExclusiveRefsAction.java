package com.zendeno.frontend.heap.walker.views.objectview.actions;

import com.zendeno.core.comm.requests.IdsRequest;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.frontend.action.WaitCursorAction;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectview.AbstractObjectPanel;
import com.zendeno.frontend.view.InstanceView;

import java.awt.event.ActionEvent;
import java.util.Collections;

/**
 * Makes the objects that are referenced only through the current object of a panel the new
 * object set.
 */
public class ExclusiveRefsAction extends WaitCursorAction
{
	private AbstractObjectPanel panel;

	public ExclusiveRefsAction(AbstractObjectPanel panel)
	{
		super(panel.getContext());
		this.panel = panel;
		putValue(NAME, "Exclusively Referenced Objects");
		putValue(SHORT_DESCRIPTION, "Use the objects that are only referenced through the selected object as the new object set");
	}

	public void actionPerformed(ActionEvent evt)
	{
		ArrayContent node = panel.getCurrentObject();
		if (node == null)
			return;

		super.actionPerformed(evt);
		AbstractView view = getOwner();
		String name = node.getClassInfo() == null ? "object" : node.getClassInfo().getName();
		InstanceView step = new InstanceView(new String[] {"Objects exclusively referenced by selected " + name, "", ""}, view.getController());
		// the instances flag asks for the objects that the given object retains
		view.sendRequest(new IdsRequest(view.getSessionId(), Collections.singletonList(node.getId()), true, false), step);
	}
}
