/*
 * Record and stop toggle for allocation data in a session window. Each change of recording state
 * is copied into the window's recording state. On a start, a warning about the side effects of
 * allocation recording is queued on the event thread. createCommand maps start and stop to the two
 * allocation recording bookmark kinds, and the icon and label methods supply the memory artwork
 * and texts.
 */
package com.zendeno.frontend.views.actions;

import com.common.gui.swing.OptionDialogs;
import com.app.client.ui.OwnerBase;
import com.zendeno.core.heap.BookmarkKind;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.settings.NotificationSettings;
import com.zendeno.frontend.views.ViewContainer;
import com.zendeno.frontend.ui.recording.RecordToggleAction;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class MemoryRecordAction extends RecordToggleAction {
  public MemoryRecordAction(ViewContainer view) {
    super(view.getWindow());
    this.view = view;
  }

  protected void onRecordingChanged(final boolean recording, final OwnerBase session) {
    // This runs before the dialog is queued, so the window's recording state already holds the new
    // value while the warning is still pending.
    view.getWindow().getRecordingState().setAllocationRecording(recording);
    // the warning about allocation recording is shown at most once per action
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        NotificationSettings browserSettings = ConfigStore.getInstance().getBrowserSettings().getNotificationSettings();
        // All three conditions must hold: the change is a start, the global warning setting is on,
        // and this instance has not shown the warning yet. A stop never shows the dialog.
        if (recording && browserSettings.isAllocationWarningEnabled() && !isWarningShown(MemoryRecordAction.this)) {
          FrontendApplication.showMessage(session, "Allocation recording influences other views, such as the heap walker\n" +
              "and the object statistics graph. Recorded objects will be tracked for\n" +
              "garbage collection after recording has been stopped.\n" +
              "\n" +
              "If you want to see all objects in the JVM, please select\n" +
              "\"Record allocations on startup\" in the profiling settings dialog.", 1, true);

          // If the do-not-show-again box was ticked, the setting is switched off in the shared
          // ConfigStore and saved. After that the check above fails for every instance, not just
          // this one.
          if (OptionDialogs.isDoNotShowAgainSelected()) {
            browserSettings.setAllocationWarningEnabled(false);
            ConfigStore.getInstance().save();
          }

          // The flag is per instance, so while the global setting stays on, a later start on this
          // same action stays silent.
          setWarningShown(MemoryRecordAction.this, true);
        }
      }
    });
  }

  protected BookmarkKind createCommand(boolean recording) {
    // A start maps to ALLOCATION_RECORDING_STARTED and a stop maps to
    // ALLOCATION_RECORDING_STOPPED.
    return recording ? BookmarkKind.ALLOCATION_RECORDING_STARTED : BookmarkKind.ALLOCATION_RECORDING_STOPPED;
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
    return "allocation data";
  }

  protected String getToolbarLabel() {
    return "Memory";
  }

  private ViewContainer view;

  private static final Icon RECORD_SMALL_ICON = FrontendApplication.loadIcon("record_memory_16.png");
  private static final Icon RECORD_LARGE_ICON = FrontendApplication.loadIcon("record_memory_24.png");
  private static final Icon STOP_SMALL_ICON = FrontendApplication.loadIcon("stop_memory_16.png");
  private static final Icon STOP_LARGE_ICON = FrontendApplication.loadIcon("stop_memory_24.png");

  /**
   * Static accessors let the anonymous Runnable read and write the private flag; setWarningShown
   * returns the value it stored.
   */
  static boolean isWarningShown(MemoryRecordAction action) {
    return action.warningShown;
  }


  static boolean setWarningShown(MemoryRecordAction action, boolean shown) {
    return action.warningShown = shown;
  }

  /**
   * Read and written only inside the Runnable queued with invokeLater, so it is touched only on
   * the event thread.
   */
  private boolean warningShown = false;
}
