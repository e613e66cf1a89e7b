/*
 * Action that brings up the incoming reference tree for its host, either by switching the
 * references view's mode or by refreshing the host when it already shows that tree; it starts
 * disabled.
 */
package com.zendeno.frontend.heap.walker.views.objectview.actions;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.objectview.ObjectViewHost;
import com.zendeno.frontend.heapwalker.objectview.ReferenceViewType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the incoming reference tree of the current object, which asks for the garbage collector
 * roots that reach it.
 */
public class GcRootsAction extends AbstractAction
{
	/**
	 * The references view whose active subview and selected mode decide between switching and
	 * refreshing.
	 */
	private ReferencesView context;
	private ObjectViewHost host;

	public GcRootsAction(ReferencesView context, ObjectViewHost host)
	{
		this.context = context;
		this.host = host;
		putValue(NAME, "Show GC Roots");
		putValue(SHORT_DESCRIPTION, "Show the garbage collector roots that reference the selected object");
		putValue(SMALL_ICON, FrontendApplication.loadIcon("referrers_16.png"));
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Unless host is the active subview and TREE_IN is already selected, selecting TREE_IN
		// brings the tree up; otherwise the host is refreshed.
		if (context.getActiveSubview() != host || context.getSelectedMode() != ReferenceViewType.TREE_IN)
			context.setSelectedMode(ReferenceViewType.TREE_IN);
		else
			host.refresh();
	}
}
