/*
 * Turns the panel's current object into a new object set. It gathers the object ids held in an
 * object array, or in the reference fields of an instance, and drops zeros and repeats. It then
 * sends them in an ObjectsRequest whose result goes to a new InstanceView step of the owning view.
 * Nothing is sent when no id is found.
 */
package com.zendeno.frontend.heap.walker.views.objectview.actions;

import com.zendeno.core.comm.requests.ObjectsRequest;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.frontend.action.WaitCursorAction;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectview.AbstractObjectPanel;
import com.zendeno.frontend.view.InstanceView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the items of the current object of a panel the new object set: the elements of an object
 * array, or the objects in the reference fields of an instance.
 */
public class CollectionItemsAction extends WaitCursorAction
{
	private AbstractObjectPanel panel;

	public CollectionItemsAction(AbstractObjectPanel panel)
	{
		super(panel.getContext());
		this.panel = panel;
		putValue(NAME, "Items in Selected Collection");
		putValue(SHORT_DESCRIPTION, "Use the items of the selected collection as the new object set");
	}

	public void actionPerformed(ActionEvent evt)
	{
		ArrayContent node = panel.getCurrentObject();
		if (node == null)
			return;

		List<Long> ids = new ArrayList<Long>();
		List<?> values = node.getValues();
		if (node.getKind() == HeapKind.OBJECT_ARRAY)
		{
			for (Object value : values)
				addId(ids, value);
		}
		else if (node.getKind() == HeapKind.INSTANCE)
		{
			List<FieldInfo> fields = node.getClassInfo().getInstanceFields();
			// Fields and values are walked with one index, so the i-th value must belong to the
			// i-th instance field.
			for (int i = 0; i < values.size(); i++)
			{
				if (fields.get(i).isReference())
					addId(ids, values.get(i));
			}
		}
		// Returning here also skips super.actionPerformed, so an object without ids leads to no
		// request.
		if (ids.isEmpty())
			return;

		super.actionPerformed(evt);
		AbstractView view = getOwner();
		// Only an OBJECT_ARRAY node can arrive here without class info, because the INSTANCE
		// branch has already dereferenced it.
		String name = node.getClassInfo() == null ? "collection" : node.getClassInfo().getName();
		InstanceView step = new InstanceView(new String[] {"Items in selected " + name, "", ""}, view.getController());
		view.sendRequest(new ObjectsRequest(view.getSessionId(), ids, false, false), step);
	}

	private static void addId(List<Long> ids, Object value)
	{
		// a zero id stands for null
		Long id = (Long) value;
		// Every value must be a Long, or the cast throws ClassCastException; for example, values
		// 7, 0, 7 yield [7].
		if (id.longValue() != 0 && !ids.contains(id))
			ids.add(id);
	}
}
