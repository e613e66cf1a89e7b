/*
 * Decides whether a view can show data for a session window and, when it cannot, which message,
 * icon and remedy action to present. Boolean flags, all false by default, select which
 * preconditions apply; each private requires* check returns false when its flag is off or the
 * window has no active session. isApplicable needs an active session and every check passing,
 * while getLabel, getIcon and getRenderer each report the first failing condition in their own
 * order. Remedy actions that change the session config are created reflectively, cached per
 * window, and ask the user before saving.
 */
package com.zendeno.frontend.views;

import com.app.client.ui.ButtonAction;
import com.common.swing.dialogs.DialogButtons;
import com.zendeno.core.comm.ViewOptions.InstrumentationType;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.resources.Icons;
import com.zendeno.frontend.ui.panel.ValueColumn;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class ViewAvailability extends ValueColumn<SessionWindow> {
    private static final Icon detachedIcon = FrontendApplication.loadIcon("detached_16.png");

    /**
     * Weak keys let a window's cached actions go once the window is unreachable; the cached
     * actions hold the window only through a WeakReference, so they never pin their own key.
     */
    private static WeakHashMap<SessionWindow, Map<Class, ButtonAction>> actionsByOwner = new WeakHashMap<>();

    /**
     * The first six flags each switch one precondition on; liveMode instead switches the HPROF
     * check off. With all false, a view needs only an active session and a non-HPROF source.
     */
    private boolean callRecording;
    private boolean checkRecordingType;
    private boolean cpuRecording;
    private boolean allocationRecording;
    private boolean historyEnabled;
    private boolean monitorContentions;
    private boolean liveMode;

    public boolean getCallRecording() {
        return callRecording;
    }

    public boolean getCheckRecordingType() {
        return checkRecordingType;
    }

    public boolean getCpuRecording() {
        return cpuRecording;
    }

    public boolean getAllocationRecording() {
        return allocationRecording;
    }

    public boolean getHistoryEnabled() {
        return historyEnabled;
    }

    public boolean getMonitorContentions() {
        return monitorContentions;
    }

    public void setCallRecording(boolean callRecording) {
        this.callRecording = callRecording;
    }

    public void setCheckRecordingType(boolean checkRecordingType) {
        this.checkRecordingType = checkRecordingType;
    }

    public void setCpuRecording(boolean cpuRecording) {
        this.cpuRecording = cpuRecording;
    }

    public void setAllocationRecording(boolean allocationRecording) {
        this.allocationRecording = allocationRecording;
    }

    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    public void setMonitorContentions(boolean monitorContentions) {
        this.monitorContentions = monitorContentions;
    }

    public boolean getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    public boolean isApplicable(SessionWindow owner) {
        // Short-circuits left to right, so the registry and handler lookups in later checks run
        // only when earlier conditions pass.
        return owner.getActiveSession() != null && !isHprofSnapshot(owner) && !requiresCallRecording(owner) && !requiresDynamicInstrumentation(owner) &&
               !requiresCpuData(owner) && !requiresAllocations(owner) && !requiresMonitorContentions(owner);
    }

    public String getLabel(SessionWindow owner) {
        // Checks run in priority order: with call recording and monitor contentions both flagged
        // and both disabled in the config, the contention message wins because it is tested first.
        if (isHprofSnapshot(owner)) {
            return "This section is not available when viewing HPROF snapshots";
        } else if (requiresMonitorContentions(owner)) {
            return "Please enable the monitor contentions views to view data";
        } else if (requiresCallRecording(owner)) {
            return "Please enable method call recording to view data";
        } else if (requiresDynamicInstrumentation(owner)) {
            return "Please switch the method call recording type to dynamic instrumentation to view data";
        } else if (requiresCpuData(owner)) {
            return "Please record CPU data to view data";
        } else if (requiresAllocations(owner)) {
            return "Please record allocations to view data";
        } else {
            // Reached both when no session is open and when every check passes, so this text is
            // meaningful only when isApplicable is false.
            return "Please open a profiling session to view data";
        }
    }

    public Icon getIcon(SessionWindow owner) {
        // Order differs from getLabel: call recording, instrumentation and contentions share the
        // profiling icon, missing allocations show no icon, and missing CPU data or no session
        // falls through to the detached icon.
        if (isHprofSnapshot(owner)) {
            return NOT_AVAILABLE_ICON;
        } else if (requiresCallRecording(owner) || requiresDynamicInstrumentation(owner) || requiresMonitorContentions(owner)) {
            return Icons.PROFILING_ICON;
        } else if (requiresAllocations(owner)) {
            return null;
        } else {
            return detachedIcon;
        }
    }

    /**
     * Keep this branch order in step with getLabel so the offered action matches the
     * shown message. Config changes get per-window cached confirming actions. CPU and allocation
     * data reuse the recording toggles held by the session's handlers.
     */
    public ButtonAction getRenderer(SessionWindow owner) {
        if (isHprofSnapshot(owner)) {
            return null;
        } else if (requiresMonitorContentions(owner)) {
            // Each remedy class is resolved to its Class once, cached in a static field, and
            // turned into a per-window action by getOrCreateAction.
            return getOrCreateAction(owner, enableContentionsActionClass != null ? enableContentionsActionClass : (enableContentionsActionClass = new EnableContentionsAction[0].getClass().getComponentType()));
        } else if (requiresCallRecording(owner)) {
            return getOrCreateAction(owner, enableCallRecordingActionClass != null ? enableCallRecordingActionClass : (enableCallRecordingActionClass = new EnableCallRecordingAction[0].getClass().getComponentType()));
        } else if (requiresDynamicInstrumentation(owner)) {
            return getOrCreateAction(owner, switchRecordingTypeActionClass != null ? switchRecordingTypeActionClass : (switchRecordingTypeActionClass = new SwitchRecordingTypeAction[0].getClass().getComponentType()));
        } else if (requiresCpuData(owner)) {
            // For CPU and allocation data the handler's own recording action is returned instead
            // of a cached confirming action; it is the same object whose isRecording state the
            // matching requires* check reads.
            FrontendSession session = owner.getMainView();
            return ((FrontendHolder) session.getHandler(frontendHolderClass != null ? frontendHolderClass : (frontendHolderClass = new FrontendHolder[0].getClass().getComponentType()))).getRecordingAction();
        } else if (requiresAllocations(owner)) {
            FrontendSession session = owner.getMainView();
            return ((ViewHolder) session.getHandler(viewHolderClass != null ? viewHolderClass : (viewHolderClass = new ViewHolder[0].getClass().getComponentType()))).getRecordingAction();
        } else {
            return null;
        }
    }

    private ButtonAction getOrCreateAction(SessionWindow owner, Class<? extends ButtonAction> actionClass) {
        // Builds the per-window map on first use, then each action class at most once per window,
        // so repeated calls return the same instance.
        Map<Class, ButtonAction> map = actionsByOwner.get(owner);

        if (map == null) {
            map = new HashMap<>();
            actionsByOwner.put(owner, map);
        }

        ButtonAction result = map.get(actionClass);

        if (result == null) {
            try {
                // Looks up the public constructor taking a SessionWindow; any reflection failure
                // is rethrown unchecked.
                result = actionClass.getConstructor(sessionWindowClass != null ? sessionWindowClass : (sessionWindowClass = new SessionWindow[0].getClass().getComponentType())).newInstance(owner);
                map.put(actionClass, result);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        return result;
    }

    public ValueColumn<SessionWindow> copy() {
        // Shallow field copy, so the clone keeps every flag; null is returned if cloning is
        // refused.
        try {
            return (ViewAvailability) clone();
        } catch (CloneNotSupportedException ex) {
        }
        return null;
    }

    /**
     * True only when the flag is set and the active config has CPU profiling disabled.
     */
    private boolean requiresCallRecording(SessionWindow owner) {
        if (!callRecording) {
            return false;
        }

        SessionConfig config = owner.getActiveSession();
        if (config != null) {
            return config.isDisableCPUProfiling();
        }

        return false;
    }

    private boolean requiresDynamicInstrumentation(SessionWindow owner) {
        if (!checkRecordingType) {
            return false;
        }

        SessionConfig config = owner.getActiveSession();
        if (config != null) {
            // Any instrumentation type other than dynamic instrumentation triggers the
            // requirement.
            return config.getOptions().getInstrumentationType() != InstrumentationType.DYNAMIC_INSTRUMENTATION;
        }

        return false;
    }

    private boolean requiresCpuData(SessionWindow owner) {
        if (!cpuRecording) {
            return false;
        }

        SessionConfig config = owner.getActiveSession();
        if (config != null) {
            FrontendSession session = owner.getMainView();
            FrontendHolder frontendHolder = (FrontendHolder) session.getHandler(frontendHolderClass != null ? frontendHolderClass : (frontendHolderClass = new FrontendHolder[0].getClass().getComponentType()));
            // Example: CPU not recorded on startup and the handler's action idle gives true;
            // either startup recording or a running recording makes it false.
            return !config.getOptions().isRecordCPUOnStartup() && !frontendHolder.getRecordingAction().isRecording();
        }

        return false;
    }

    private boolean requiresAllocations(SessionWindow owner) {
        if (!allocationRecording) {
            return false;
        }

        SessionConfig config = owner.getActiveSession();
        if (config != null) {
            FrontendSession session = owner.getMainView();
            ViewHolder viewHolder = (ViewHolder) session.getHandler(viewHolderClass != null ? viewHolderClass : (viewHolderClass = new ViewHolder[0].getClass().getComponentType()));
            // Same rule as for CPU data, using the allocation startup option and the view
            // handler's recording action.
            return !config.getOptions().isRecordAllocOnStartup() && !viewHolder.getRecordingAction().isRecording();
        }

        return false;
    }

    private boolean requiresMonitorContentions(SessionWindow owner) {
        if (!monitorContentions) {
            return false;
        }

        SessionConfig config = owner.getActiveSession();
        if (config != null) {
            // Disabled contentions in the active config mean the contention views have no data.
            return config.isDisableMonitorContentions();
        }

        return false;
    }

    private boolean isHprofSnapshot(SessionWindow owner) {
        // Live mode skips the registry query and never treats the source as an HPROF snapshot.
        if (liveMode) {
            return false;
        }

        return owner.getListeners().isHprofSnapshot();
    }

    /**
     * Remedy for disabled monitor contentions; clears the disable option in the config passed to
     * it.
     */
    private static class EnableContentionsAction extends ConfirmingAction {
        public EnableContentionsAction(SessionWindow owner) {
            super(owner);
        }

        protected void applySetting(SessionConfig config) {
            config.getOptions().setDisableMonitorContentions(false);
        }

        protected String describeSetting() {
            return "enable the monitor contention views";
        }
    }

    /**
     * Remedy for a non-dynamic recording type; sets dynamic instrumentation in the config.
     */
    private static class SwitchRecordingTypeAction extends ConfirmingAction {
        public SwitchRecordingTypeAction(SessionWindow owner) {
            super(owner);
        }

        protected void applySetting(SessionConfig config) {
            config.getOptions().setInstrumentationType(InstrumentationType.DYNAMIC_INSTRUMENTATION);
        }

        protected String describeSetting() {
            return "switch the method call recording type to dynamic instrumentation";
        }
    }

    /**
     * Remedy for disabled call recording; clears the CPU profiling disable option.
     */
    private static class EnableCallRecordingAction extends ConfirmingAction {
        public EnableCallRecordingAction(SessionWindow owner) {
            super(owner);
        }

        protected void applySetting(SessionConfig config) {
            config.getOptions().setDisableCPUProfiling(false);
        }

        protected String describeSetting() {
            return "enable method call recording";
        }
    }

    private static abstract class ConfirmingAction extends ButtonAction {
        /**
         * Weak, so a cached action does not keep its window, the WeakHashMap key, reachable.
         */
        private WeakReference<SessionWindow> ownerRef;

        public ConfirmingAction(SessionWindow owner) {
            ownerRef = new WeakReference<>(owner);
        }

        /**
         * Subclasses supply the config change and the phrase inserted into the confirmation
         * question.
         */
        protected abstract void applySetting(SessionConfig config);

        protected abstract String describeSetting();

        public void actionPerformed(ActionEvent event) {
            SessionWindow owner = ownerRef.get();
            // The phrase completes a yes/no question about the next profiling run; nothing changes
            // unless the user answers yes.
            int result = FrontendApplication.showConfirmDialog(owner.getParentComponent(), "Would you like to " + describeSetting() + " for the next profiling run?", DialogButtons.YES_NO, JOptionPane.QUESTION_MESSAGE);

            if (result == JOptionPane.YES_OPTION) {
                // Edits getCurrentSession(), whereas the requires* checks read getActiveSession().
                SessionConfig config = owner.getCurrentSession();
                applySetting(config);
                // After the edit the template id is reset, then the config store is saved and the
                // window synchronized, in that order.
                config.setTemplateId("");

                ConfigStore.getInstance().save();
                owner.synchronizeConfig();
            }
        }
    }

    /**
     * Class objects filled lazily on first use by the ternaries above and reused afterwards.
     */
    static Class sessionWindowClass;
    static Class enableCallRecordingActionClass;
    static Class viewHolderClass;
    static Class switchRecordingTypeActionClass;
    static Class frontendHolderClass;
    static Class enableContentionsActionClass;
}
