/*
 * Swing toggle action that switches between recording and idle, swapping its name, toolbar text,
 * icons and tooltip, which subclasses supply through the abstract getters. A button press flips
 * the state, fires a "record" property change, adds a bookmark of the subclass's kind at the
 * session's current time, notifies the subclass with the enclosing OwnerBase and refreshes the
 * session. setRecording only updates the state and fires the change. The started flag records
 * whether recording was ever switched on, until resetStarted clears it.
 */
package com.zendeno.frontend.ui.recording;

import com.common.framework.util.StringUtil;
import com.app.client.ui.ButtonAction;
import com.app.client.ui.OwnerBase;
import com.zendeno.core.heap.Bookmark;
import com.zendeno.core.heap.BookmarkKind;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.SessionWindow;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class RecordToggleAction extends ButtonAction {
    public static final String RECORD_PROPERTY = "record";

    private boolean started;
    private boolean recording;
    private SessionWindow frontend;

    public RecordToggleAction(SessionWindow frontend) {
        this.frontend = frontend;
        // This runs inside the constructor, so subclass implementations of the idle icon getters,
        // getTargetName and getToolbarLabel run before the subclass's own fields are initialised;
        // the action also starts disabled.
        applyIdleState();
        setEnabled(false);
    }

    public void resetStarted() {
        started = false;
    }

    public synchronized void actionPerformed(ActionEvent ev) {
        applyState(!recording);
        // applyState has already flipped recording, so !recording is the old value here.
        firePropertyChange(RECORD_PROPERTY, asBoolean(!recording), asBoolean(recording));
        FrontendSession session = frontend.getMainView();

        BookmarkKind kind = createCommand(recording);
        if (kind != null) {
            session.addBookmark(new Bookmark(kind, session.getCurrentTime()));
        }

        // The event source must be a JComponent; the owner passed on is null when no OwnerBase
        // encloses it.
        OwnerBase owner = (OwnerBase)SwingUtilities.getAncestorOfClass(OwnerBase.class, (JComponent)ev.getSource());

        onRecordingChanged(recording, owner);
        session.refresh();
    }

    public synchronized void setRecording(boolean recording) {
        // An unchanged state fires nothing, and unlike a button press no bookmark is added and
        // onRecordingChanged is not called.
        if (this.recording == recording) {
            return;
        }
        boolean oldValue = this.recording;
        applyState(recording);
        firePropertyChange(RECORD_PROPERTY, asBoolean(oldValue), asBoolean(recording));
    }

    public void applyState(boolean recording) {
        this.recording = recording;
        if (recording) {
            // started stays true after stopping until resetStarted is called.
            started = true;
            applyRecordingState();
        } else {
            applyIdleState();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean hasStarted()  {
        return started;
    }

    protected abstract Icon getIdleSmallIcon();
    protected abstract Icon getIdleLargeIcon();
    protected abstract Icon getActiveSmallIcon();
    protected abstract Icon getActiveLargeIcon();
    protected abstract void onRecordingChanged(boolean recording, OwnerBase owner);
    protected abstract BookmarkKind createCommand(boolean recording);

    private void applyIdleState() {
        putValue(Action.NAME, "Record " + StringUtil.toDisplayName(getTargetName()));
        putValue("toolbarText", new String[] { "Record", getToolbarLabel() });
        putValue(Action.SMALL_ICON, getIdleSmallIcon());
        putValue("largeIcon", getIdleLargeIcon());
        putValue(Action.SHORT_DESCRIPTION, "Record " + getTargetName());
    }

    protected abstract String getTargetName();
    protected abstract String getToolbarLabel();

    private void applyRecordingState() {
        putValue(Action.NAME, "Stop recording " + StringUtil.toDisplayName(getTargetName()));
        putValue("toolbarText", new String[] { "Stop", getToolbarLabel() });
        putValue(Action.SMALL_ICON, getActiveSmallIcon());
        putValue("largeIcon", getActiveLargeIcon());
        putValue(Action.SHORT_DESCRIPTION, "Stop recording " + getTargetName());
    }
}
