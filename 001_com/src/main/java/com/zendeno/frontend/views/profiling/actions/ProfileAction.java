package com.zendeno.frontend.views.profiling.actions;

import com.app.client.ui.OwnerBase;
import com.zendeno.core.heap.BookmarkKind;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.views.ViewContainer;
import com.zendeno.frontend.ui.recording.RecordToggleAction;

import javax.swing.Icon;

/**
 * Starts and stops the recording of CPU data (F8). The CPU views show their record notice until
 * recording has been started.
 */
public class ProfileAction extends RecordToggleAction {
  public ProfileAction(ViewContainer view) {
    super(view.getWindow());
    this.view = view;
  }

  protected void onRecordingChanged(boolean recording, OwnerBase session) {
    view.getWindow().getRecordingState().setCpuRecording(recording);
  }

  /**
   * There are no bookmark kinds for CPU recording, so no bookmark is added.
   */
  protected BookmarkKind createCommand(boolean recording) {
    return null;
  }

  protected Icon getIdleSmallIcon() {
    return RECORD_SMALL_ICON;
  }

  protected Icon getIdleLargeIcon() {
    return RECORD_LARGE_ICON;
  }

  protected Icon getActiveSmallIcon() {
    return STOP_SMALL_ICON;
  }

  protected Icon getActiveLargeIcon() {
    return STOP_LARGE_ICON;
  }

  protected String getTargetName() {
    return "CPU data";
  }

  protected String getToolbarLabel() {
    return "CPU";
  }

  private ViewContainer view;

  private static final Icon RECORD_SMALL_ICON = FrontendApplication.loadIcon("record_cpu_16.png");
  private static final Icon RECORD_LARGE_ICON = FrontendApplication.loadIcon("record_cpu_24.png");
  private static final Icon STOP_SMALL_ICON = FrontendApplication.loadIcon("stop_cpu_16.png");
  private static final Icon STOP_LARGE_ICON = FrontendApplication.loadIcon("stop_cpu_24.png");
}
