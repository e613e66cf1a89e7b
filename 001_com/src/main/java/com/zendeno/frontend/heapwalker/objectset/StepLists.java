/*
 * Holds a snapshot of selection step objects and their panels. Both lists are copied on
 * construction and on every get, so changing a passed-in or returned list never alters the
 * snapshot.
 */
package com.zendeno.frontend.heapwalker.objectset;

import java.util.LinkedList;

import javax.swing.JPanel;

public class StepLists
{
	private LinkedList<SelectionStepPanel> steps = null;
	private LinkedList<JPanel> panels = null;
	
	public StepLists(LinkedList<SelectionStepPanel> steps, LinkedList<JPanel> panels) {
		this.steps = new LinkedList<SelectionStepPanel>(steps);
		this.panels = new LinkedList<JPanel>(panels);
	}

	public LinkedList<SelectionStepPanel> getSteps() {
		return new LinkedList<SelectionStepPanel>(this.steps);
	}

	public LinkedList<JPanel> getPanels() {
		return new LinkedList<JPanel>(this.panels);
	}
}
