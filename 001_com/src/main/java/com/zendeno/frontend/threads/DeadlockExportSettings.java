/*
 * Builds the popup menu of deadlock export settings: the parent panel's action, then a separator,
 * then the session's view action, all placed in the second group.
 */
package com.zendeno.frontend.threads;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.ui.panel.InitializableMenu;

public class DeadlockExportSettings extends InitializableMenu {
   private DeadlockPanel parent;

   public DeadlockExportSettings(DeadlockPanel parent) {
      this.parent = parent;
      this.initialize();
   }

   protected void populate(PopupMenuBuilder menu) {
      menu.addMenuItem(this.parent.getAction(), PopupMenuBuilder.SECOND_GROUP);
      menu.addSeparator(PopupMenuBuilder.SECOND_GROUP);
      menu.addMenuItem(this.parent.getView().getSession().getViewAction(), PopupMenuBuilder.SECOND_GROUP);
   }
}
