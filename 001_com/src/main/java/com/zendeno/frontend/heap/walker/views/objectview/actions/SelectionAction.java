package com.zendeno.frontend.heap.walker.views.objectview.actions;

import com.zendeno.frontend.heapwalker.objectview.AbstractObjectPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * Switches the details of the references on and off. The check boxes of the menus share the
 * button model, so they all show the same state; the choice is kept in the heap settings.
 */
public class SelectionAction extends AbstractAction
{
	private AbstractObjectPanel panel;
	private ButtonModel model = new JToggleButton.ToggleButtonModel();


	public SelectionAction(AbstractObjectPanel panel)
	{
		this.panel = panel;
		putValue(NAME, "Show Details");
		putValue(SHORT_DESCRIPTION, "Show the details of the references in the nodes");
	}

	public ButtonModel getModel()
	{
		return model;
	}

	public void actionPerformed(ActionEvent e)
	{
		boolean selected = model.isSelected();
		panel.applySelection(selected);
		panel.setSelected(selected);
	}
}
