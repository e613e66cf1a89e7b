/*
 * Record and stop toggle for class tracker data, built on RecordToggleAction for the view's
 * session window. Before a recording starts, the view may refuse the start. Once the toggle state
 * changes, the view is told through setRecording. It supplies chart icons and its labels, and
 * returns no bookmark kind.
 */
package com.zendeno.frontend.views.actions;

import com.app.client.ui.OwnerBase;
import com.zendeno.core.heap.BookmarkKind;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.classtracker.options.ClassTrackerView;
import com.zendeno.frontend.ui.recording.RecordToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class ClassTrackerRecordAction extends RecordToggleAction {
  private ClassTrackerView view;

  public ClassTrackerRecordAction(ClassTrackerView view) {
    // The view's window is cast to SessionWindow, so the view must sit in a session window.
    super((SessionWindow)view.getWindow());
    this.view = view;
  }

  public void actionPerformed(ActionEvent e) {
    // A stop request (already recording) always passes. A start request goes ahead only if
    // requestRecordingStart returns true; otherwise the click is dropped and the toggle state is
    // left as it was.
    if (!isRecording() && !view.requestRecordingStart()) {
      return;
    }
    super.actionPerformed(e);
  }

  protected void onRecordingChanged(boolean recording, OwnerBase session) {
    view.setRecording(recording);
  }

  protected BookmarkKind createCommand(boolean recording) {
    // Returns null as the bookmark kind for both start and stop.
    return null;
  }

  protected Icon getIdleSmallIcon() {
    return RECORD_SMALL_ICON;
  }

  protected Icon getIdleLargeIcon() {
    return RECORD_LARGE_ICON;
  }

  protected Icon getActiveLargeIcon() {
    return STOP_LARGE_ICON;
  }

  protected Icon getActiveSmallIcon() {
    return STOP_SMALL_ICON;
  }

  protected String getTargetName() {
    return "class tracker data";
  }

  protected String getToolbarLabel() {
    return "Classes";
  }

  private static final Icon RECORD_SMALL_ICON = FrontendApplication.loadIcon("record_chart_16.png");
  private static final Icon RECORD_LARGE_ICON = FrontendApplication.loadIcon("record_chart_24.png");
  private static final Icon STOP_SMALL_ICON = FrontendApplication.loadIcon("stop_chart_16.png");
  private static final Icon STOP_LARGE_ICON = FrontendApplication.loadIcon("stop_chart_24.png");
}
