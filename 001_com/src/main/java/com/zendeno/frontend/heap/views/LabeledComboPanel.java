package com.zendeno.frontend.heap.views;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Holds a combo box of a view's tool bar at its preferred size, so that the box of the tool bar
 * does not stretch it. The combo box is the only child, so it reaches this panel through
 * getParent(). A separated panel keeps a gap to the controls before it.
 */
public class LabeledComboPanel extends JPanel
{
	private static final int GAP = 8;


	public LabeledComboPanel(JComboBox combo)
	{
		this(combo, false);
	}

	public LabeledComboPanel(JComboBox combo, boolean separated)
	{
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		if (separated)
		{
			setBorder(BorderFactory.createEmptyBorder(0, GAP, 0, 0));
		}
		add(combo);
	}

	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
}
