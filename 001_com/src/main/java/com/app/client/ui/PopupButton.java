/*
 * A button that opens its popup menu below itself when pressed, and stays pressed and highlighted
 * while the menu is showing. Its PopupButtonModel holds back the release and rollover-off calls
 * while the menu is visible. A popup menu listener then lets those calls through once the menu
 * starts to hide.
 */
package com.app.client.ui;

import com.app.client.util.Platform;

import java.awt.Rectangle;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PopupButton extends JButton {
	private JPopupMenu popupMenu;

	public PopupButton(String text, JPopupMenu popup) {
		super(text);
		attachMenu(popup);
	}

	public PopupButton(String text, Icon icon, JPopupMenu popup) {
		super(text, icon);
		attachMenu(popup);
	}

	public PopupButton(Icon icon, JPopupMenu popup) {
		super(icon);
		attachMenu(popup);
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		// Keeps the menu's enabled state the same as the button's.
		popupMenu.setEnabled(b);
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	private void attachMenu(JPopupMenu popup) {
		// The menu is stored before the model is created because the model's constructor registers
		// a listener on it.
		popupMenu = popup;
		setModel(new PopupButtonModel());

		if (Platform.isMac()) {
			putClientProperty("JButton.buttonType", "toolbar");
		}
	}

	private class PopupButtonModel extends DefaultButtonModel {
		private boolean popupClosing = false;
		private boolean rolloverState = false;

		public void setPressed(boolean b) {
			if (b) {
				super.setPressed(b);
				Rectangle bounds = getBounds();
				// The menu is shown in the parent's coordinates, just below the button's bottom
				// edge.
				popupMenu.show(getParent(), bounds.x, bounds.y + bounds.height);
			}
			// keep the button pressed while the popup is showing
			else if (popupClosing || !popupMenu.isVisible()) {
				super.setPressed(b);
			}
		}

		public void setRollover(boolean b) {
			// Remembers the latest requested rollover so that it can be applied when the menu
			// closes.
			rolloverState = b;
			// Turning rollover on always passes; turning it off is held back while the menu is
			// visible.
			if (popupClosing || b || !popupMenu.isVisible()) {
				super.setRollover(b);
			}
		}

		public PopupButtonModel() {
			popupMenu.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Mark popupClosing so that setPressed(b) and setRollover(b)
					// let the state through while the popup goes away.
					popupClosing = true;

					if (isPressed())
						setPressed(false);

					// Restores the last rollover the mouse reported, which is false if the pointer
					// left while the menu was open.
					if (isRollover())
						setRollover(rolloverState);

					popupClosing = false;
				}

				public void popupMenuCanceled(PopupMenuEvent e) {}
			});
		}
	}
}
