/*
 * Action that forwards a click to the memory view's addSelectionToClassTracker. It uses the empty
 * icon and is built disabled.
 */
package com.zendeno.frontend.views.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.memory.MemoryView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AddToClassTrackerAction extends ButtonAction {
  public AddToClassTrackerAction(MemoryView owner) {
    this.owner = owner;

    putValue(NAME, "Add Selection To Class Tracker");
    putValue(SHORT_DESCRIPTION, "Add the selected class or package to the class tracker");
    putValue(SMALL_ICON, ICON);

    // Nothing here enables the action, so its owner must call setEnabled(true) before a click can
    // reach the view.
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    owner.addSelectionToClassTracker();
  }

  private static final Icon ICON = FrontendApplication.EMPTY_ICON;
  private MemoryView owner;
}
