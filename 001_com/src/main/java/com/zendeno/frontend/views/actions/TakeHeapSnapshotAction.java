/*
 * Action that asks the heap session of the view's session for a new heap snapshot. On a click it
 * looks up the HeapSession from the session's main view and takes its object set controller. It
 * then either passes the view as a selection or calls the plain takeSnapshot. It starts disabled,
 * with snapshot icons and toolbar text.
 */
package com.zendeno.frontend.views.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.views.memory.SelectionView;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class TakeHeapSnapshotAction extends ButtonAction {
  public TakeHeapSnapshotAction(DockableView<SessionWindow> view) {
    this.view = view;

    putValue(NAME, "Take Heap Snapshot for Selection");
    putValue(SHORT_DESCRIPTION, "Take a new heap snapshot for the current selection and browse it in the heap walker view");
    putValue(SMALL_ICON, SNAPSHOT_SMALL_ICON);
    putValue("largeIcon", SNAPSHOT_LARGE_ICON);
    putValue("toolbarText", new String[]{"Show in", "Heap Walker"});

    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    HeapSessionController objectSetController;

    FrontendSession mainView = view.getSession().getMainView();
    // cached class used for the heap session lookup
    if (heapSessionClass == null) heapSessionClass = (new HeapSession[0]).getClass().getComponentType();
    // The lookup result is cast and used without a null check, so the main view must return a
    // HeapSession for this class or the next line throws.
    HeapSession heapSession = (HeapSession)mainView.lookup(heapSessionClass);
    objectSetController = heapSession.getObjectSetController();

    // A view that is a SelectionView gets a snapshot for its selection; any other dockable view
    // triggers takeSnapshot with no argument.
    if (view instanceof SelectionView) {
      objectSetController.takeSnapshotForSelection((SelectionView)view);
    } else {
      objectSetController.takeSnapshot();
    }
  }

  private DockableView<SessionWindow> view;

  private static final Icon SNAPSHOT_SMALL_ICON = FrontendApplication.loadIcon("snapshot_selection_16.png");
  private static final Icon SNAPSHOT_LARGE_ICON = FrontendApplication.loadIcon("snapshot_selection_24.png");

  static Class heapSessionClass;
}
