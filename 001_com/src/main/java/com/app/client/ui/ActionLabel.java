/*
 * A hyperlink-style label that runs a Swing Action when it is clicked with the left button. A
 * property listener on the action makes the label follow the action's "enabled" property, and
 * applyEnabled keeps the underline, the mouse listener and the component state in step. Pressing
 * colours the text with a class-wide pressed colour, and releasing restores the normal colour.
 * Both colours are static, so their setters affect labels created afterwards and the next press or
 * release on existing labels.
 */
package com.app.client.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

public class ActionLabel extends UnderlineLabel implements MouseListener {
	private static final Color defaultForeground = Color.blue;
	private static final Color pressedColor = Color.red;

	private Action action;
	/**
	 * Set by an explicit setEnabled call. While it is set, the action's enabled changes are
	 * ignored until refreshEnabled clears it.
	 */
	private boolean actionSyncing;

	private static Color normalForeground = defaultForeground;
	private static Color pressedForeground = pressedColor;

	public static void setNormalForeground(Color normalForeground) {
		ActionLabel.normalForeground = normalForeground;
	}

	public static void setPressedForeground(Color pressedForeground) {
		ActionLabel.pressedForeground = pressedForeground;
	}

	public ActionLabel(Action action) {
		// The action's NAME value becomes the text, so the action must not be null.
		this((String) action.getValue(Action.NAME), action);
	}

	public ActionLabel(String labelText, Action action) {
		super(labelText);
		this.action = action;
		initAppearance();
		bindAction();
		applyEnabled(action.isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		actionSyncing = true;
		applyEnabled(enabled);
	}

	public void refreshEnabled() {
		actionSyncing = false;
		applyEnabled(action.isEnabled());
	}

	public Action getAction() {
		return action;
	}

	private void initAppearance() {
		setUnderlined(true);
		setForeground(normalForeground);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	private void bindAction() {
		action.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("enabled") && !actionSyncing)
					ActionLabel.this.applyEnabled((Boolean) evt.getNewValue());
			}
		});
	}

	private void applyEnabled(boolean enabled) {
		setUnderlined(enabled);
		// Removing the listener first keeps the label from being registered twice when the enabled
		// state is applied repeatedly.
		removeMouseListener(this);
		if (enabled)
			addMouseListener(this);
		else
			removeMouseListener(this);
		super.setEnabled(enabled);
	}

	public void mousePressed(MouseEvent e) {
		// Only left-button events change the colour or fire the action.
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0)
			return;

		setForeground(pressedForeground);
	}

	public void mouseReleased(MouseEvent e) {
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0)
			return;

		setForeground(normalForeground);
	}

	public void mouseClicked(MouseEvent e) {
		if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == 0)
			return;

		// The action's own enabled flag is checked again, so a label turned on through setEnabled
		// still does nothing while the action is disabled.
		if (action != null && action.isEnabled())
			action.actionPerformed(new ActionEvent(this, 0, null));
	}

	public void mouseExited(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}
}
