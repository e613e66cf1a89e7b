package com.zendeno.frontend.heap.walker.views.objectview.actions;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.objectview.ObjectViewHost;
import com.zendeno.frontend.heapwalker.objectview.ReferenceViewType;
import com.zendeno.frontend.heapwalker.references.graph.ReferenceGraphView;
import com.zendeno.frontend.heapwalker.references.tree.AbstractReferencesView;
import com.zendeno.frontend.heapwalker.references.tree.ReferencesController;
import com.zendeno.frontend.heapwalker.views.objects.references.graph.actions.FindPathToGcRootsAction;
import com.zendeno.frontend.ui.panel.graph.GraphView;

import java.awt.event.ActionEvent;

/**
 * Shows the paths from the garbage collector roots to the current object in the incoming
 * reference tree, or in the reference graph to its selected node. The options of the search are
 * asked for before it starts.
 */
public class PathToGcRootsAction extends FindPathToGcRootsAction
{
	private ReferencesView context;
	private ObjectViewHost host;

	public PathToGcRootsAction(ReferencesView context, ObjectViewHost host)
	{
		this.context = context;
		this.host = host;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (host instanceof ReferenceGraphView)
		{
			// the graph searches the paths of its selected node and adds them to itself
			((GraphView<?>) ((ReferenceGraphView) host).getController().getCurrentComponent()).perform(this);
			return;
		}
		ArrayContent object = currentObject(host);
		context.setSelectedMode(ReferenceViewType.TREE_IN);
		ObjectViewHost incoming = context.getActiveSubview();
		if (!(incoming instanceof AbstractReferencesView))
			return;

		ReferencesController controller = ((AbstractReferencesView) incoming).getController();
		if (object == null)
			object = controller.getCurrentObject();
		if (object != null)
			controller.findPathToGcRoots(object);
	}

	private static ArrayContent currentObject(ObjectViewHost host)
	{
		if (host instanceof AbstractReferencesView)
			return ((AbstractReferencesView) host).getController().getCurrentObject();
		return null;
	}
}
