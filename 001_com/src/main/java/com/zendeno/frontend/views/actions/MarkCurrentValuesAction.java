/*
 * Action that marks current values by calling setResetGarbageCollection(false) on the view host.
 * It carries small and large icons plus toolbar text, and starts disabled.
 */
package com.zendeno.frontend.views.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.memory.ViewHost;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class MarkCurrentValuesAction extends ButtonAction {
  private ViewHost viewHost;

  public MarkCurrentValuesAction(ViewHost viewHost) {
    this.viewHost = viewHost;

    putValue(NAME, "Mark Current Values");
    putValue(SHORT_DESCRIPTION, "Mark current values and show differences");
    putValue(SMALL_ICON, MARK_SMALL_ICON);
    putValue("largeIcon", MARK_LARGE_ICON);
    putValue("toolbarText", new String[]{"Mark", "Current"});

    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    // The value false selects the mark case of this setter; RemoveMarkAction passes true to the
    // same call to drop the mark.
    viewHost.setResetGarbageCollection(false);
  }

  private static final Icon MARK_SMALL_ICON = FrontendApplication.loadIcon("mark_16.png");
  private static final Icon MARK_LARGE_ICON = FrontendApplication.loadIcon("mark_24.png");
}
