/*
 * Action that calls refreshFromLiveData on the recorded objects view it was built for. It uses the
 * empty icon and starts disabled until its owner enables it.
 */
package com.zendeno.frontend.views.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.memory.RecordedObjectsView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ShowAllocationTreeAction extends ButtonAction {
  public ShowAllocationTreeAction(RecordedObjectsView view) {
    this.view = view;

    putValue(NAME, "Show Allocation Tree for Selection");
    putValue(SHORT_DESCRIPTION, "Show the allocation tree for the selected class and liveness mode");
    putValue(SMALL_ICON, ICON);

    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    // Only refreshFromLiveData is called here. The selection and liveness mode named in the
    // tooltip are not read by this action.
    view.refreshFromLiveData();
  }

  private RecordedObjectsView view;

  private static final Icon ICON = FrontendApplication.EMPTY_ICON;
}
