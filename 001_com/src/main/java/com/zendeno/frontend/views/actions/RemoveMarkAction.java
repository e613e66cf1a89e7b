/*
 * Action that removes the mark by calling setResetGarbageCollection(true) on the view host, the
 * counterpart of MarkCurrentValuesAction, which passes false. It has the empty icon and toolbar
 * text, and starts disabled.
 */
package com.zendeno.frontend.views.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.memory.ViewHost;

import java.awt.event.ActionEvent;

public class RemoveMarkAction extends ButtonAction {
  private ViewHost view;

  public RemoveMarkAction(ViewHost view) {
    this.view = view;

    putValue(NAME, "Remove Mark");
    putValue(SHORT_DESCRIPTION, "Remove mark");
    putValue(SMALL_ICON, FrontendApplication.EMPTY_ICON);
    putValue("toolbarText", new String[]{"Remove", "Mark"});

    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    view.setResetGarbageCollection(true);
  }
}
