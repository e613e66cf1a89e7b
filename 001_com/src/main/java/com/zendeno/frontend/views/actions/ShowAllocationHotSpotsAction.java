/*
 * Action that calls refreshSnapshot on the recorded objects view it was built for. All of its work
 * lies in that view method. It uses the empty icon and starts disabled.
 */
package com.zendeno.frontend.views.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.memory.RecordedObjectsView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ShowAllocationHotSpotsAction extends ButtonAction {
  public ShowAllocationHotSpotsAction(RecordedObjectsView view) {
    this.view = view;

    putValue(NAME, "Show Allocation Hot Spots for Selection");
    putValue(SHORT_DESCRIPTION, "Show the allocation hot spots for the selected class and liveness mode");
    putValue(SMALL_ICON, ICON);

    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    // Only refreshSnapshot is called here. The selection and liveness mode named in the tooltip
    // are not read by this action.
    view.refreshSnapshot();
  }

  private RecordedObjectsView view;

  private static final Icon ICON = FrontendApplication.EMPTY_ICON;
}
