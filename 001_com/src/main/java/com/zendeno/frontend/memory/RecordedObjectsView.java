/*
 * Memory view over recorded objects that shows the snapshot set, the live set or their merge,
 * chosen by the liveness mode in viewMode. A "viewMode" property change updates the mode menus,
 * the row model and the visibility of the reset-GC controls. It then refreshes the view if it is
 * showing. restoreState sets the same state from the "liveness" property. Refreshing asks the heap
 * data's snapshot or live view to start recording the selected class or package. Several later
 * methods use controls that are assigned only in the init and build hooks.
 */
package com.zendeno.frontend.memory;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.ViewOptions.ViewMode;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.PackageStats;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.views.actions.MemoryRecordAction;
import com.zendeno.frontend.views.actions.ResetGcAction;
import com.zendeno.frontend.views.actions.ShowAllocationHotSpotsAction;
import com.zendeno.frontend.views.actions.ShowAllocationTreeAction;
import com.zendeno.frontend.views.actions.ViewModeMenu;
import com.zendeno.frontend.memory.allocation.AbstractAllocationView2;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.model.RowModel;
import com.zendeno.frontend.ui.panel.notice.NoticePanel;
import com.zendeno.frontend.views.settings.AbstractViewSettings;
import com.zendeno.frontend.views.settings.RecordedObjectsSettings;
import com.app.client.ui.MenuButtonAction;
import com.ui.toolbar.PopupMenuBuilder;
import com.ui.toolbar.ToolbarBuilder;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;

public class RecordedObjectsView extends MemoryView
{
    private static final String recordedObjectsId = "zendeno.views.memory.recordedObjects";

    /**
     * Starts in SNAPSHOT, in which the reset-GC menu item and toolbar button are hidden.
     */
    private ViewMode viewMode = ViewMode.SNAPSHOT;

    // notice panel
    private static final String recordNoticeKey = "recordNotice";
    private NoticePanel noticePanel;

    // actions
    private MenuButtonAction liveModeAction;
    private ResetGcAction modeSelector;
    private ShowAllocationTreeAction recordAction;
    private ShowAllocationHotSpotsAction clearAction;
    private ViewModeMenu gcModeAction;

    // menu items
    private AbstractButton toolbarButton;
    private JMenuItem menuItem;

    // Construction and Activation
    // =========================================================================

    public RecordedObjectsView(RecordHolder heapData)
    {
        super(heapData);
        setTitle("Recorded Objects");
    }

    public String getViewId()
    {
        return recordedObjectsId;
    }

    public void setActive(boolean active)
    {
        super.setActive(active);
        // gcModeAction is assigned in buildToolBar, so that hook must have run before setActive.
        gcModeAction.setEnabled(active);
    }

    // Construction and Activation
    // =========================================================================

    // Accessors
    // =========================================================================

    public ResetGcAction getModeSelector()
    {
        return modeSelector;
    }

    public MenuButtonAction getLiveModeAction()
    {
        return liveModeAction;
    }

    public ShowAllocationTreeAction getRecordAction() {
        return recordAction;
    }

    public ShowAllocationHotSpotsAction getClearAction() {
        return clearAction;
    }

    public ViewMode getViewMode()
    {
        return viewMode;
    }

    // Accessors
    // =========================================================================

    // Selection handling + refreshing
    // =========================================================================

    public boolean isRefreshedBy(String listenerKey)
    {
        // Only the "heapUsage" key refreshes this view, and only while it is showing.
        return listenerKey.equals("heapUsage") && isShowing();
    }

    public void refreshFromLiveData()
    {
        // Both refresh methods record the current selection through the chosen allocation view,
        // with the liveness derived from the current view mode.
        updateTable(getHeapData().getLiveView());
    }

    public void refreshSnapshot() {
        updateTable(getHeapData().getSnapshotView());
    }

    public String getLabel() {
        return "RecordedObjects";
    }

    private void updateTable(AbstractAllocationView2 controller) {
        HeapObject selected = getSelectedObject();
        // With nothing selected there is nothing to record.
        if (selected == null) {
            return;
        }

        // In package grouping a selected package is recorded by name. Any other selection,
        // including a package outside package grouping, is recorded as a single object.
        if (getGroupMode() == GroupMode.PACKAGE && selected instanceof PackageStats) {
            PackageStats pkg = (PackageStats) selected;
            controller.startRecordingPackage(pkg.getName(null), LivenessType.of(viewMode));
        } else {
            controller.startRecordingClasses(new HeapObject[] { selected }, LivenessType.of(viewMode));
        }
    }

    // Selection handling + refreshing
    // =========================================================================

    // Listener methods
    // =========================================================================

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("viewMode"))
        {
            viewMode = (ViewMode)evt.getNewValue();
            // The menu index returned for the new mode is used to click the same item in the live
            // mode button, keeping both controls in step.
            int mode = gcModeAction.selectMode(viewMode);
            ((MemoryRowModel)getRowModel()).setViewMode(viewMode);
            liveModeAction.clickItem(mode);
            ((ViewModeMenu)liveModeAction.getMenu()).selectMode(viewMode);
            // The reset-GC menu item and toolbar button are shown only outside SNAPSHOT mode.
            boolean isVisible = viewMode != ViewMode.SNAPSHOT;
            menuItem.setVisible(isVisible);
            toolbarButton.setVisible(isVisible);

            // A view that is not showing is not refreshed here.
            if (isShowing())
            {
                refreshView();
            }
        }
        else if (evt.getPropertyName().equals("resetGC"))
        {
            ListenerRegistry listeners = ((SessionWindow)getWindow()).getSnapshotController();
            // The reset is marked on the controller and flagged on the view before
            // resetGarbageCollection runs, which still returns early when recording is off or a
            // snapshot is pending.
            listeners.markGcReset();
            setResetGarbageCollection(true);
            resetGarbageCollection();
        }
        else if (evt.getPropertyName().equals("record") &&
            ((Boolean)evt.getNewValue()).booleanValue())
        {
            showNotice("enabled");
            setLiveControlsEnabled(true);
        }
        else
        {
            // Other properties, including "record" changed to false, go to the superclass.
            super.propertyChange(evt);
        }
    }

    // Listener methods
    // =========================================================================

    // Recording
    // =========================================================================

    public int getMaxObjectCount()
    {
        SessionWindow sessionWindow = (SessionWindow)getWindow();
        // The limit is the session count itself, with no cap.
        return sessionWindow.getSessionCount();
    }

    protected void setLiveControlsEnabled(boolean enabled)
    {
        super.setLiveControlsEnabled(enabled);
        SessionWindow sessionWindow = (SessionWindow)getWindow();
        boolean liveDisabled = sessionWindow.getSnapshotController().isLiveDisabled();

        liveModeAction.setEnabled(enabled);
        // The mode selector also stays disabled while the snapshot controller reports live data as
        // disabled.
        modeSelector.setEnabled(!liveDisabled && enabled);
    }

    protected void updateControlsEnabled(boolean enabled)
    {
        super.updateControlsEnabled(enabled);

        // Record and clear need recording to be enabled as well as the controls.
        enabled = enabled && ((SessionWindow)getWindow()).getSnapshotController().isRecordingEnabled();
        if (enabled)
        {
            Object selectedObject = getSelectedObject();
            if (getGroupMode() == GroupMode.PACKAGE && selectedObject instanceof PackageStats)
            {
                PackageStats packageStats = (PackageStats)selectedObject;
                String packageName = packageStats.getName(null);
                // An array label or the default package cannot be recorded as a package, so both
                // actions are disabled for it.
                enabled = !PackageStats.isArrayLabel(packageName) && !PackageStats.isDefaultPackage(packageName);
            }
        }

        recordAction.setEnabled(enabled);
        clearAction.setEnabled(enabled);
    }

    public void onActivated()
    {
        super.onActivated();

        SessionWindow sessionWindow = (SessionWindow)getWindow();
        boolean sessionActive = sessionWindow.getSnapshotController().isActive();
        // With an active session or live data disabled, the "enabled" notice is shown and the
        // controls are on; otherwise the record notice asks for recording first and the controls
        // are off.
        if (sessionActive || sessionWindow.getSnapshotController().isLiveDisabled())
        {
            showNotice("enabled");
            setLiveControlsEnabled(true);
        }
        else
        {
            showNotice(recordNoticeKey);
            setLiveControlsEnabled(false);
        }
    }

    public boolean supportsLiveMode()
    {
        return true;
    }

    protected void resetGarbageCollection()
    {
        SessionWindow sessionWindow = (SessionWindow)getWindow();
        ListenerRegistry snapshotController = sessionWindow.getSnapshotController();
        if (!snapshotController.isRecordingEnabled() || snapshotController.isSnapshotPending())
        {
            return;
        }

        // The objects are refreshed before a live snapshot is requested from the controller.
        refreshObjects();
        snapshotController.requestLiveSnapshot();
    }

    // Recording
    // =========================================================================

    // Object set access
    // =========================================================================

    protected Set<ClassStats> getObjectSet()
    {
        Set<ClassStats> objectSet;
        RecordHolder heapData = getHeapData();
        if (viewMode == ViewMode.LIVE)
        {
            objectSet = heapData.getLiveObjects();
        }
        else if (viewMode == ViewMode.COMBINED)
        {
            // COMBINED merges the snapshot and live objects through ClassStats.merge.
            objectSet = ClassStats.merge(heapData.getSnapshotObjects(), heapData.getLiveObjects());
        }
        else
        {
            objectSet = heapData.getSnapshotObjects();
        }

        return objectSet;
    }

    protected Set<ClassStats> getDefaultObjectSet() {
        // The default set is the snapshot set whatever the current mode.
        return getHeapData().getSnapshotObjects();
    }

    // Object set access
    // =========================================================================

    // Table creation
    // =========================================================================

    protected AbstractViewSettings createDataProvider()
    {
        return new RecordedObjectsSettings((SessionWindow)getWindow());
    }

    protected void buildToolBar(PopupMenuBuilder builder)
    {
        super.buildToolBar(builder);
        builder.addMenuItem(recordAction, PopupMenuBuilder.FIRST_GROUP);
        builder.addMenuItem(clearAction, PopupMenuBuilder.FIRST_GROUP);

        // gcModeAction and menuItem are assigned only here, and toolbarButton only in buildMenu;
        // setActive, propertyChange and applyLivenessMode use them.
        gcModeAction = new ViewModeMenu(liveModeAction, this);
        gcModeAction.selectMode(viewMode);
        gcModeAction.setIcon(FrontendApplication.MENU_ICON);
        builder.append(gcModeAction, PopupMenuBuilder.SECOND_GROUP);
        menuItem = builder.addMenuItem(modeSelector, PopupMenuBuilder.SECOND_GROUP);
        menuItem.setVisible(viewMode != ViewMode.SNAPSHOT);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
    }

    protected void buildMenu(ToolbarBuilder builder)
    {
        super.buildMenu(builder);
        builder.addButton(liveModeAction, ToolbarBuilder.MIDDLE_GROUP);

        toolbarButton = builder.addButton(modeSelector, ToolbarBuilder.END_GROUP);
        toolbarButton.setVisible(viewMode != ViewMode.SNAPSHOT);
    }

    protected ModeDifferenceTable createAllocatedTable()
    {
        return new ModeDifferenceTable(this, false);
    }

    protected ModeDifferenceTable createLiveTable()
    {
        return new ModeDifferenceTable(this, true);
    }

    protected RowModel createRowModel()
    {
        return new MemoryRowModel(this);
    }

    protected void initComponents()
    {
        // The actions are created before super.initComponents(), because buildToolBar and
        // buildMenu add them and gcModeAction wraps liveModeAction.
        liveModeAction = new MenuButtonAction(new ViewModeMenu(null, this), 0);
        ((ViewModeMenu)liveModeAction.getMenu()).selectMode(viewMode);
        liveModeAction.putValue(Action.SHORT_DESCRIPTION, "Change the liveness mode for this view");
        modeSelector = new ResetGcAction();
        // The view receives the mode selector's property changes in propertyChange.
        modeSelector.addPropertyChangeListener(this);

        recordAction = new ShowAllocationTreeAction(this);
        clearAction = new ShowAllocationHotSpotsAction(this);

        super.initComponents();
    }

    protected void initNoticeComponent() {
        super.initNoticeComponent();

        MemoryRecordAction action = getHeapData().getRecordAction();
        noticePanel = new NoticePanel<RecordedObjectsView>(this, action, "Press", "to record allocation data");
        refreshNotice();
    }

    protected void initLayout()
    {
        super.initLayout();
        addNotice(noticePanel, recordNoticeKey);
    }

    protected void addListeners()
    {
        super.addListeners();
        // Listening to the heap data's record action lets a "record" change to true switch the
        // view to the enabled notice and controls.
        getHeapData().getRecordAction().addPropertyChangeListener(this);
    }

    // Table creation
    // =========================================================================

    // View state persistence
    // =========================================================================

    protected void addGcModeInfo(List infoList)
    {
        super.addGcModeInfo(infoList);
        // The entry shows the text of the mode currently selected in gcModeAction.
        infoList.add(new InfoEntry("Garbage collector mode", gcModeAction.getSelectedModeText()));
    }

    public void addOptions(List options)
    {
        super.addOptions(options);
        // Documents the accepted values of the "liveness" property that restoreState reads.
        options.add(new LabeledValue("liveness", "live|gced|all", "The liveness of the recorded objects. The default value is \"live\"."));
    }

    public boolean restoreState(Properties properties, ViewEvents.Context context)
    {
        String mode = properties.getProperty("liveness", "live");
        // An unknown "liveness" name makes the restore return false before the superclass state
        // is restored; without one, the live objects are shown.
        boolean success = applyLivenessMode(mode);
        if (!success)
        {
            return false;
        }
        return super.restoreState(properties, context);
    }

    private boolean applyLivenessMode(String mode)
    {
        ViewMode viewMode = ViewMode.fromName(mode);
        // ViewMode.fromName gives null for an unknown name, which is reported on standard error
        // and rejected.
        if (viewMode == null)
        {
            System.err.println("Cound not find liveness mode with name \"" + mode + "\"");
            return false;
        }

        // the view shows the rows of the mode, as after a choice in its menu
        this.viewMode = viewMode;
        // Unlike propertyChange, this neither clicks the live mode button item nor refreshes the
        // view.
        gcModeAction.selectMode(viewMode);
        ((MemoryRowModel)getRowModel()).setViewMode(viewMode);
        ((ViewModeMenu)liveModeAction.getMenu()).selectMode(viewMode);
        boolean isVisible = viewMode != ViewMode.SNAPSHOT;
        menuItem.setVisible(isVisible);
        toolbarButton.setVisible(isVisible);
        return true;
    }

    // View state persistence
    // =========================================================================

    // Style handling
    // =========================================================================

    protected ObjectFilter getTableStyle()
    {
        return ObjectFilter.RECORDED_OBJECTS;
    }

    // Style handling
    // =========================================================================

    protected NodeModel createLiveTableModel()
    {
        // The live model is the table built with showDifference true, and the snapshot model is
        // the one built with false.
        return createLiveTable();
    }

    protected NodeModel createSnapshotTableModel()
    {
        return createAllocatedTable();
    }
}
