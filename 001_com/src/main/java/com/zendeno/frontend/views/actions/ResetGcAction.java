/*
 * Action with no target of its own. A click only fires a property change named resetGC on the
 * action, so the reset itself is done by listeners registered on it. It starts disabled.
 */
package com.zendeno.frontend.views.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ResetGcAction extends ButtonAction {
  private static final Icon RESET_SMALL_ICON = FrontendApplication.loadIcon("reset_gc_16.png");
  private static final Icon RESET_LARGE_ICON = FrontendApplication.loadIcon("reset_gc_24.png");

  public ResetGcAction() {
    putValue(NAME, "Reset Garbage Collector History");
    putValue(SMALL_ICON, RESET_SMALL_ICON);
    putValue("largeIcon", RESET_LARGE_ICON);
    putValue(SHORT_DESCRIPTION, "Reset garbage collector history");
    putValue("toolbarText", new String[] {"Reset", "GC history"});

    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    // Old and new values are both null, so the event carries only its name; listeners must key on
    // RESET_GC_EVENT alone.
    firePropertyChange(RESET_GC_EVENT, null, null);
  }

  public static final String RESET_GC_EVENT = "resetGC";
}
