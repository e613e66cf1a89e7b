/*
 * Tracks the instance counts of chosen classes and packages over time and shows them as a tree of
 * tracked items above a chart. The constructor subscribes to heap usage records and object count
 * frames from the snapshot controller. While recording, onCommand passes each frame that matches
 * the session's object filter to updateCounts, which appends one count per tracked item to that
 * item's NamedMetric. rowViews holds these metrics and getMetric creates them on first use; they
 * are cleared on activation, when a filter switch is confirmed, and when the options dialog
 * reports a change. startRecording adds a selection to the session settings, saves the
 * configuration and starts recording if it is not already running.
 */
package com.zendeno.frontend.classtracker.options;

import com.common.swing.dialogs.DialogButtons;
import com.ui.toolbar.PopupMenuBuilder;
import com.ui.toolbar.ToolbarBuilder;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.Frame;
import com.zendeno.core.comm.messages.CountsMessage;
import com.zendeno.core.comm.messages.HeapUsageRecord;
import com.zendeno.core.comm.messages.ObjectCountsMessage;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.model.ProfileData;
import com.zendeno.core.model.TrackedCounts;
import com.zendeno.core.model.stats.ComparisonDescriptor;
import com.zendeno.core.model.stats.NamedMetric;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.config.options.TelemetrySettings;
import com.zendeno.frontend.config.views.ClassTrackerSettings;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.prefs.model.SettingsModel;
import com.zendeno.frontend.prefs.model.TrackerSettingsModel;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.columns.ProfileColumn;
import com.zendeno.frontend.ui.panel.timeline.BookmarkHandler;
import com.zendeno.frontend.ui.panel.timeline.TimeScale;
import com.zendeno.frontend.ui.panel.notice.NoticePanel;
import com.zendeno.frontend.views.ViewAvailability;
import com.zendeno.frontend.views.ViewIds;
import com.zendeno.frontend.views.ViewParent;
import com.zendeno.frontend.viewtools.ProfileBookmarkHandler;
import com.zendeno.frontend.memory.AllObjectsView;
import com.zendeno.frontend.views.actions.ClassTrackerRecordAction;
import com.zendeno.frontend.views.telemetry.TelemetryChart;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This view shows the instance counts of tracked packages and classes over time.<br>
 * Depending on the object filter of the tracker options, the counts are taken
 * either from the updates for all objects or from the recorded heap usage updates.
 */

public class ClassTrackerView extends ProfileColumn implements CommandEventListener, ViewIds {

    private static final String VIEW_ID = "zendeno.views.memory.classTracker";
    /**
     * Returned by getTrackerState when no session is loaded, so callers get settings instead of
     * null.
     */
    private static final TelemetrySettings EMPTY_STATE = new ClassTrackerSettings();
    private static final ViewAvailability SETTINGS = new ViewAvailability();
    /**
     * Used both as the name of the record notice card and as a view state, which onViewSelected
     * compares against.
     */
    private static final String RECORD_NOTICE = "recordNotice";
    private TrackerSelectionPanel treeView;
    private TelemetryChart chart;
    private NoticePanel recordButton;
    private ClassTrackerRecordAction recordControl;
    private ClassTrackerOptions popupMenu;
    /**
     * One metric per tracked item, created lazily by getMetric; refreshRows drops entries whose
     * item is no longer tracked.
     */
    private Map<ClassTrackerSettings.TrackedItemBase, NamedMetric> rowViews;

    /**
     * Both frame types are always subscribed; onCommand later keeps only the type that matches the
     * current object filter.
     */
    public ClassTrackerView(ViewParent viewParent) {
        super(viewParent, ComparisonDescriptor.Factory.create(viewParent.getWindow().
            getSnapshotController()), SETTINGS);
        ListenerRegistry listener = ((SessionWindow)getWindow()).getSnapshotController();
        listener.addListener(HeapUsageRecord.class, this);
        listener = ((SessionWindow)getWindow()).getSnapshotController();
        listener.addListener(ObjectCountsMessage.class, this);
    }

    /**
     * Copies the metric of each tracked item, in the order of getTrackedItems, into trackedCounts;
     * applyCounts relies on this order when it pairs values back by index. Does nothing until
     * recording has started.
     */
    public void sendTrackedClasses(TrackedCounts trackedCounts) {
        if(!recordControl.hasStarted())
            return;
        List list = getTracker().getTrackedItems();
        List values = new ArrayList(list.size());
        ClassTrackerSettings.TrackedItemBase tracked;

        // The loop's update clause runs after the body has set tracked, so each item's metric is
        // added, and getMetric creates any that are missing.
        for(Iterator iterator = list.iterator(); iterator.hasNext(); values.add(getMetric(tracked)))
            tracked = (ClassTrackerSettings.TrackedItemBase)iterator.next();

        trackedCounts.setValues(values);
    }

    /**
     * Always clears the current metrics first; a null value list leaves them empty and the state
     * unchanged. Otherwise value i goes to tracked item i, so values must have at least as many
     * entries as there are tracked items.
     */
    public void applyCounts(TrackedCounts trackedCounts) {
        rowViews.clear();
        List values = trackedCounts.getValues();
        if(values == null) {
            return;
        } else {
            setState("enabled");
            List list = getTracker().getTrackedItems();
            for(int i = 0; i < list.size(); i++) {
                ((Map)rowViews).put(list.get(i), values.get(i));
            }
            treeView.refresh();
        }
    }

    /**
     * If a recording has started and the object filter changes, or a non-null liveness type
     * differs from the stored one, the user is asked once; a refusal returns before any setting
     * changes, and acceptance clears all metrics. A null liveness type keeps the stored one.
     */
    public void startRecording(ClassSelection trackedSelection, ObjectFilter objectFilter,
            LivenessType livenessType)
    {
        ClassTrackerSettings tracker = ((SessionWindow)getWindow()).getCurrentSession().getClassTrackerSettings();
        if(recordControl.hasStarted()) {
            boolean reset = false;
            if(objectFilter != tracker.getObjectFilter()) {
                if(!confirmRecordingSwitch("object type")) {
                    return;
                }
                reset = true;
            }
            // The liveness check is skipped once the filter switch has been confirmed, so the user
            // sees at most one question.
            if(!reset && livenessType != null && livenessType != tracker.
                    getLivenessType())
            {
                if(!confirmRecordingSwitch("liveness type")) {
                    return;
                }
                reset = true;
            }
            if(reset) {
                rowViews.clear();
            }
        }
        tracker.setObjectFilter(objectFilter);
        if(livenessType != null) {
            tracker.setLivenessType(livenessType);
        }
        ClassTrackerSettings.TrackedItemBase tracked = AddTrackedItemAction.
                createTrackedItem(trackedSelection, treeView);
        List trackedItems = tracker.getTrackedItems();
        // An item that is already tracked is not added twice; it is only selected again, with a
        // tree refresh when no recording has started.
        if(trackedItems.contains(tracked)) {
            if ( ! recordControl.hasStarted() ) {
                treeView.refresh();
            }
        } else {
            trackedItems.add(tracked);
            treeView.refresh();
        }
        treeView.selectItem(tracked);

        // The configuration is saved before recording starts, so the new tracked item and filter
        // persist even if recording was already running.
        ConfigStore.getInstance().save();
        if( ! recordControl.isRecording() ) {
            recordControl.applyState(true);
            setRecording(true);
        }
        refreshView();
    }

    /**
     * Returns true only when the user answers YES; any other answer or closing the dialog counts
     * as no.
     */
    private boolean confirmRecordingSwitch(String hint) {
        return FrontendApplication.ask(this, "A different " +
                hint + " is currently being recorded.\n\n" +
                "If you add your selection to the class tracker, " +
                "all data in the class tracker will be cleared.\n\n" +
                "Do you want to proceed?", DialogButtons.YES, DialogButtons.NO,
                3) == DialogButtons.YES;
    }

    protected TrackerTab createViewModel() {
        return new TrackerTab(this);
    }

    protected SettingsModel createSettingsModel() {
        return new TrackerSettingsModel((SessionWindow)getWindow());
    }

    /**
     * Activation discards all metrics and the started flag and shows the record notice; the record
     * action is enabled only while the snapshot controller is not busy.
     */
    @Override
	public void onActivate() {
        super.onActivate();
        resetView();
        rowViews.clear();
        recordControl.resetStarted();
        setState(RECORD_NOTICE);
        recordControl.setEnabled(!((SessionWindow)getWindow()).
            getSnapshotController().isBusy());
    }

    /**
     * Unlike getTracker, this tolerates a missing session.
     */
    public ComparisonOptions getTrackerState() {
        SessionConfig config = ((SessionWindow)getWindow()).getCurrentSession();
        if(config == null) {
            return EMPTY_STATE;
        } else {
            return config.getClassTrackerSettings();
        }
    }

    @Override
	public void onDeactivate() {
        super.onDeactivate();
        recordControl.setEnabled(false);
        recordControl.applyState(false);
    }

    /**
     * While the record notice state is set no recording view is refreshed; otherwise
     * refreshRecording may restart data collection.
     */
    @Override
	public void onViewSelected() {
        super.onViewSelected();
        if(getState().equals(RECORD_NOTICE)) {
            showCard(null);
        } else {
            refreshRecording();
        }
    }

    /**
     * Frames are ignored unless recording. With ALL_OBJECTS only object count frames are used,
     * with RECORDED_OBJECTS only heap usage records, and any other frame type is dropped.
     */
    public void onCommand(CommandEvent event) {
        if( ! recordControl.isRecording() ) {
            return;
        }
        Frame frame = event.getFrame();
        ObjectFilter objectFilter = getTracker().getObjectFilter();
        switch(objectFilter) {
            case ALL_OBJECTS:
                if(frame instanceof ObjectCountsMessage) {
                    updateCounts((CountsMessage)frame);
                    if ( isShowing() ) {
                        ((SessionWindow)getWindow()).getStatusBar().setAutoUpdater(this);
                    }
                }
                break;
            case RECORDED_OBJECTS:
                if(frame instanceof HeapUsageRecord) {
                    updateCounts((CountsMessage)frame);
                }
                break;
        }
    }

    /**
     * For each tracked item the count is summed from the sets the frame and the liveness type
     * select, then added at the main view's current maximum time, and listeners are notified once
     * per item.
     */
    private void updateCounts(CountsMessage event) {
        LivenessType livenessType = getTracker().getLivenessType();
        for ( ClassTrackerSettings.TrackedItemBase tracked : getTracker().getTrackedItems() ) {
            NamedMetric view = getMetric(tracked);
            int count = 0;
            // Since && binds tighter than ||, an object count frame always counts its objects
            // regardless of liveness, while a heap usage record counts objects only for OBJECTS or
            // OBJECTS_AND_HEAP.
            if ( event instanceof ObjectCountsMessage || event instanceof HeapUsageRecord && (livenessType == LivenessType.OBJECTS || livenessType == LivenessType.OBJECTS_AND_HEAP) ) {
                count += countInstances(tracked, event.getObjects());
            }
            // Example: a heap usage record under OBJECTS_AND_HEAP with 5 matching objects and 3
            // matching heap entries gives 8.
            if ( event instanceof HeapUsageRecord && (livenessType == LivenessType.HEAP || livenessType == LivenessType.OBJECTS_AND_HEAP) ) {
                count += countInstances(tracked, ((HeapUsageRecord)event).getHeapUsages());
            }
            view.getChild(view).addValue(count, ((SessionWindow)getWindow()).getMainView().getMaxTime());
            view.notifyListeners();
        }
    }

    /**
     * Item types other than TrackedClass and TrackedPackage count as 0.
     */
    private int countInstances(ClassTrackerSettings.TrackedItemBase tracked, Set<ClassStats> classes) {
        int result = 0;
        if ( tracked instanceof ClassTrackerSettings.TrackedClass ) {
            result = countExactInstances(tracked, classes);
        } else if ( tracked instanceof ClassTrackerSettings.TrackedPackage ) {
            result = countPrefixInstances(tracked, classes);
        }
        return result;
    }

    /**
     * Returns the count of the first class whose resolved name equals the tracked name exactly, or
     * 0 when none matches.
     */
    private int countExactInstances(ClassTrackerSettings.TrackedItemBase tracked, Set<ClassStats> classes) {
        String name = tracked.getName();
        Map classNames = ((SessionWindow)getWindow()).getMainView().getClassNames();
        for ( ClassStats heapStats : classes ) {
            if ( heapStats.getName( classNames ).equals( name ) ) {
                return (int)heapStats.getInstanceCount();
            }
        }
        return 0;
    }

    private int countPrefixInstances(ClassTrackerSettings.TrackedItemBase tracked, Set<ClassStats> classes) {
        // The trailing dot makes package "com.foo" match "com.foo.Bar" and "com.foo.sub.Baz" but
        // not "com.foobar.X"; subpackages are included.
        String prefix = tracked.getName() + ".";
        Map classNames = ((SessionWindow)getWindow()).getMainView().getClassNames();
        long result = 0;
        for ( ClassStats heapStats : classes ) {
            if ( heapStats.getName( classNames ).startsWith( prefix ) ) {
                result += heapStats.getInstanceCount();
            }
        }
        // The sum is kept as a long and narrowed only here, so a total above the int range wraps
        // on this cast.
        return (int)result;
    }

    @Override
	protected void addInfoItems(List items) {
        ClassTrackerSettings tracker = getTracker();
        ObjectFilter objectFilter = tracker.getObjectFilter();
        items.add(new InfoEntry("Objects", objectFilter.toString()));
        // The liveness mode only matters for recorded objects, so it is listed only then.
        if(objectFilter == ObjectFilter.RECORDED_OBJECTS) {
            items.add(new InfoEntry("Liveness mode", tracker.getLivenessType().toString()));
        }
        super.addInfoItems(items);
    }

    @Override
	protected BookmarkHandler createNoticePanel() {
        return new ProfileBookmarkHandler(this);
    }

    @Override
	protected void addToolbarItems(PopupMenuBuilder builder) {
        super.addToolbarItems(builder);
        builder.addMenuItem(recordControl, PopupMenuBuilder.
            SECOND_GROUP);
    }

    @Override
	protected void addMenuItems(ToolbarBuilder builder) {
        super.addMenuItems(builder);
        builder.addButton(recordControl, ToolbarBuilder.MIDDLE_GROUP);
    }

    @Override
	public String getTitle() {
        return getName();
    }

    /**
     * The tracked class or package whose graph is shown, or null.
     */
    public ClassTrackerSettings.TrackedItemBase getSelectedItem() {
        return treeView == null ? null : treeView.getSelectedItem();
    }

    /**
     * Picks its value from the object filter: the all-objects row limit, the session count, or 0
     * for any other filter.
     */
    public int getPreferredPosition() {
        ObjectFilter objectFilter = getTracker().getObjectFilter();
        switch(objectFilter) {
            case ALL_OBJECTS:
                return AllObjectsView.getRowLimit((SessionWindow)getWindow());
            case RECORDED_OBJECTS:
                return ((SessionWindow)getWindow()).getSessionCount();
        }
        return 0;
    }

    /**
     * At most one id is enabled at a time, and only while recording: "allObjects" for ALL_OBJECTS,
     * "heapUsage" for RECORDED_OBJECTS.
     */
    public boolean isViewEnabled(String viewId) {
        if(!recordControl.isRecording()) {
            return false;
        }
        ObjectFilter objectFilter = getTracker().getObjectFilter();
        switch(objectFilter) {
            case ALL_OBJECTS:
                return viewId.equals("allObjects");
            case RECORDED_OBJECTS:
                return viewId.equals("heapUsage");
        }
        return false;
    }

    public String getViewId() {
        return VIEW_ID;
    }

    /**
     * While recording, each refresh asks the agent for the counts that the object filter takes.
     */
    public void refresh() {
        super.refresh();
        ListenerRegistry registry = ((SessionWindow)getWindow()).getSnapshotController();
        // Because isViewEnabled allows only one id, each refresh issues at most one snapshot
        // request.
        if (isViewEnabled("allObjects")) {
            registry.requestObjectSnapshot();
        } else if (isViewEnabled("heapUsage")) {
            registry.requestLiveSnapshot();
        }
    }

    @Override
	protected void createRecordControl() {
        super.createRecordControl();
        // recordControl must exist before createComponents, because the notice panel is built with
        // it.
        recordControl = new ClassTrackerRecordAction(this);
    }

    @Override
	protected void createComponents() {
        super.createComponents();
        rowViews = new HashMap<ClassTrackerSettings.TrackedItemBase, NamedMetric>();
        treeView = new TrackerSelectionPanel(this);
        recordButton = new NoticePanel<>(this, recordControl, "Press",
                "to record class tracker data");
        // The chart shows the selected item's metric, creating it if needed, and falls back to the
        // default data when nothing is selected.
        chart = new TelemetryChart(getStats(), getTimeScale(), this) {
            public ProfileData getData() {
                return getSelectedItem() == null ? super.getData() : getMetric(getSelectedItem());
            }
        };
    }

    @Override
	protected void layoutComponents() {
        super.layoutComponents();
        addCard(recordButton, RECORD_NOTICE);
        getContentPanel().add(treeView, BorderLayout.NORTH);
        getContentPanel().add(chart, BorderLayout.CENTER);
    }

    /**
     * Passing false changes nothing; leaving the recording state is handled elsewhere.
     */
    public void setRecording(boolean recording) {
        if(recording) {
            setState("enabled");
            showCard(getActiveCard());
        }
    }

    /**
     * The options dialog is created once and reused. If it reports a cancel, nothing changes and
     * false is returned; otherwise allocation recording is started if it is not already running,
     * and all metrics are cleared if the options changed.
     */
    public boolean requestRecordingStart() {
        SessionWindow sessionWindow = (SessionWindow)getWindow();
        if ( popupMenu == null ) {
            popupMenu = new ClassTrackerOptions( sessionWindow );
        }
        popupMenu.onVisibilityChanged( true );
        if(popupMenu.isCancelled()) {
            return false;
        }
        ListenerRegistry registry = sessionWindow.getSnapshotController();
        if ( ! registry.isRecordingAllocations() ) {
            registry.startAllocationRecording();
        }
        if ( popupMenu.isChanged() ) {
            rowViews.clear();
        }
        treeView.refresh();
        if ( isShowing() ) {
            ((SessionWindow)getWindow()).getStatusBar().setAutoUpdater( this );
        }
        return true;
    }

    /**
     * Removal goes through the iterator, as removing from rowViews directly during the loop would
     * throw ConcurrentModificationException.
     */
    public void refreshRows() {
        List trackedItems = getTracker().getTrackedItems();
        for ( Iterator iterator = rowViews.keySet().iterator(); iterator.hasNext();  ) {
            ClassTrackerSettings.TrackedItemBase tracked = (ClassTrackerSettings.TrackedItemBase)iterator.next();
            if ( !trackedItems.contains( tracked ) )
                iterator.remove();
        }
        if ( treeView.getSelectedItem() != null ) {
            updateMetric( getMetric( treeView.getSelectedItem() ) );
        }
        ((TrackerTab)getContent()).refreshTable();
    }
    
    /**
     * Assumes a current session exists; getTrackerState is the null-tolerant variant.
     */
    private ClassTrackerSettings getTracker() {
        return ((SessionWindow)getWindow()).getCurrentSession().getClassTrackerSettings();
    }

    /**
     * A new metric is created with the item's key, cleared and stored, so repeated calls for the
     * same item return the same instance.
     */
    private NamedMetric getMetric(ClassTrackerSettings.TrackedItemBase tracked) {
        NamedMetric modelItem = rowViews.get( tracked );
        if ( modelItem == null ) {
            modelItem = new NamedMetric( ((SessionWindow)getWindow()).getSnapshotController(), tracked.getKey() );
            modelItem.clear();
            rowViews.put( tracked, modelItem );
        }
        return modelItem;
    }

    /**
     * Acts only while the controller is active and not recording allocations: ALL_OBJECTS unloads,
     * RECORDED_OBJECTS starts allocation recording.
     */
    private void refreshRecording() {
        ListenerRegistry registry = ((SessionWindow)getWindow()).getSnapshotController();
        if ( registry.isActive() && !registry.isRecordingAllocations() ) {
            updateView();
            switch ( getTracker().getObjectFilter() ) {
                case ALL_OBJECTS:
                    registry.unload();
                    break;
                case RECORDED_OBJECTS:
                    registry.startAllocationRecording();
                    break;
            }
        }
    }

    /**
     * Delegates to createViewModel, so each call returns a new TrackerTab.
     */
    protected TimeScale createTableModel() {
        return createViewModel();
    }

}
