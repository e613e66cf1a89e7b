/*
 * Dockable view for deadlock detection that forwards DeadlockData frames to a DeadlockPanel. The
 * constructor switches on contention monitoring in the view's availability model and registers the
 * view with the session's snapshot controller for DeadlockData. Each such frame is handed by
 * onCommand to the panel's update. The panel is created in createComponents, placed in the centre
 * of the content pane by onShown, and reused by refresh, onOpen and export. Export renders the
 * panel to an image file and writes an image tag for it.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.DeadlockData;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.views.ViewContainer;
import com.zendeno.frontend.views.ViewAvailability;
import com.zendeno.frontend.views.ViewIds;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.app.client.export.HtmlImages;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class DeadlockView extends DockableView<SessionWindow> implements CommandEventListener, ViewIds {
   private static final String viewId = "zendeno.views.threads.deadlock";
   private DeadlockPanel deadlockPanel;
   /**
    * Holds the DeadlockData class that serves as the listener key; it is static, so all views
    * share it once it is set.
    */
   static Class deadlockDataClass;

   /**
    * Runs as the superclass constructor's argument. It casts the container's availability to
    * ViewAvailability, turns contention monitoring on, and returns that same object as the model.
    */
   private static ValueColumn<SessionWindow> createModel(ViewContainer view) {
      ViewAvailability availability = (ViewAvailability)view.getAvailability();
      availability.setMonitorContentions(true);
      return availability;
   }

   public DeadlockView(ViewContainer view) {
      super(view, createModel(view));
      this.setTitle("Deadlock Detection");
      ListenerRegistry registry = view.getSession().getSnapshotController();
      // the DeadlockData class is resolved once and cached in a static field
      Class i = deadlockDataClass;
      if (i == null) {
         // The component type of an empty DeadlockData array is the same Class object as
         // DeadlockData.class.
         i = new DeadlockData[0].getClass().getComponentType();
         deadlockDataClass = i;
      }

      registry.addListener(i, this);
   }

   public String getTitle() {
      return super.getTitle();
   }

   public void refresh() {
      super.refresh();
      this.addAction(this.deadlockPanel.getAction());
      ListenerRegistry registry = this.getSession().getSnapshotController();
      // New data is requested only when the controller is connected and neither busy nor running;
      // otherwise refresh only re-adds the panel action.
      if (registry.isConnected() && !registry.isBusy() && !registry.isRunning()) {
         registry.requestData();
      }

   }

   public void onOpen() {
      this.deadlockPanel.load();
   }

   public boolean isViewEnabled(String domainScope) {
      // Enabled only for the "threads" or "monitorCurrent" scopes, and only while the view is
      // showing.
      return (domainScope.equals("threads") || domainScope.equals("monitorCurrent")) && this.isShowing();
   }

   public void onCommand(CommandEvent event) {
      this.deadlockPanel.update((DeadlockData)event.getFrame());
   }

   public int getPreferredPosition() {
      return this.getSession().getSessionCount();
   }

   protected void createComponents() {
      // The panel is built before super.createComponents(). refresh, onShown and onCommand all
      // dereference deadlockPanel.
      this.deadlockPanel = new DeadlockPanel(this);
      super.createComponents();
   }

   protected void onShown() {
      super.onShown();
      this.getContentPane().add(this.deadlockPanel.getScrollPane(), "Center");
   }

   protected boolean supportsExport() {
      return true;
   }

   /**
    * Renders the panel into an image file whose name is derived from "deadlock" and the export
    * file. On IOException it prints the trace and returns false, so no image tag is written.
    */
   protected boolean exportView(PrintWriter pw, File exportFile) {
      String imageName = HtmlImages.imageName("deadlock", exportFile);

      try {
         Dimension size = this.deadlockPanel.render(HtmlImages.imageFile(exportFile, imageName));
         HtmlImages.writeImageTag(pw, imageName, (int)size.getWidth(), (int)size.getHeight(), false);
      } catch (IOException e) {
         e.printStackTrace();
         return false;
      }

      return true;
   }
}
