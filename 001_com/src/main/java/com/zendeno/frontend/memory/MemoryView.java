package com.zendeno.frontend.memory;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.PackageStats;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.options.ProfileOptions;
import com.zendeno.frontend.config.views.ClassTrackerSettings;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.ui.panel.model.RowModel;
import com.zendeno.frontend.ui.panel.notice.NoticePanel;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.TablePanel;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.views.actions.AddToClassTrackerAction;
import com.zendeno.frontend.views.actions.MarkCurrentValuesAction;
import com.zendeno.frontend.views.actions.RemoveMarkAction;
import com.zendeno.frontend.views.actions.TakeHeapSnapshotAction;
import com.zendeno.frontend.views.memory.SelectionView;
import com.zendeno.frontend.views.settings.AbstractViewSettings;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.app.client.ui.ButtonAction;
import com.ui.toolbar.PopupMenuBuilder;
import com.ui.toolbar.ToolbarBuilder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableModel;

/**
 * Base of the memory views: a table of the classes, or of the packages, of a set of objects with
 * their instance counts and sizes. The current values can be marked, and the table then also
 * shows the difference of each row to the marked values. Notices can be shown instead of the
 * table, for example while nothing has been recorded.
 */
public abstract class MemoryView<M extends NodeModel> extends TablePanel<SessionWindow, M>
    implements ViewHost, SelectionView, PropertyChangeListener, PackageStats.PackageTableModelFactory
{
    /**
     * The notice key under which the table itself is shown.
     */
    private static final String TABLE_NOTICE = "enabled";

    private RecordHolder heapData;
    private final ProfileOptions details = new ProfileOptions()
    {
        public SizeUnit getUnit()
        {
            return getWindow().getCurrentSession().getViewSettings().getSizeUnit();
        }
    };
    private RowModel rowModel;
    private AbstractViewSettings dataProvider;
    private MarkCurrentValuesAction markAction;
    private RemoveMarkAction removeMarkAction;
    private AddToClassTrackerAction classTrackerAction;
    private TakeHeapSnapshotAction snapshotAction;
    private Action packagesAction;
    private boolean differenceMode;
    private Set<ClassStats> markedObjects;
    private Set<ClassStats> markedLiveObjects;
    private boolean active = true;
    private boolean liveControlsEnabled;
    private GroupMode groupMode = GroupMode.CLASSES;

    /**
     * Tells which objects the view shows; it is part of the information of exports.
     */
    protected InfoEntry collectorInfo;

    protected MemoryView(RecordHolder heapData)
    {
        super(heapData);
        this.heapData = heapData;
    }

    public RecordHolder getHeapData()
    {
        return heapData;
    }

    /**
     * The measure and the size unit that the table of the view shows its objects with; the size
     * unit is the one of the view settings.
     */
    public ProfileOptions getDetails()
    {
        return details;
    }

    /**
     * The objects that the view shows.
     */
    protected abstract Set<ClassStats> getObjectSet();

    /**
     * The objects that are marked beside the live recorded ones: all objects, or the recorded
     * objects that the garbage collector has freed.
     */
    protected abstract Set<ClassStats> getDefaultObjectSet();

    protected abstract RowModel createRowModel();

    /**
     * The settings dialog of the view.
     */
    protected abstract AbstractViewSettings createDataProvider();

    protected abstract NodeModel createSnapshotTableModel();

    /**
     * Whether the view shows all objects or the recorded ones.
     */
    protected abstract ObjectFilter getTableStyle();

    /** Whether the frames that the listener key names, such as ViewIds.ALL_OBJECTS, refresh the view now. */
    public abstract boolean isRefreshedBy(String listenerKey);

    /** Asks the agent for the current counts of the view's objects. */
    protected abstract void resetGarbageCollection();

    /** The seconds between two automatic updates of the view. */
    public abstract int getMaxObjectCount();

    /**
     * Shows the counts that the view has and, while the view is on the screen, asks the agent for
     * new ones, which refresh the view when they arrive.
     */
    public void refresh()
    {
        super.refresh();
        if (isShowing())
        {
            refreshObjects();
            resetGarbageCollection();
        }
    }

    public int getPreferredPosition()
    {
        return getMaxObjectCount();
    }

    protected NodeModel createTableModel()
    {
        return createSnapshotTableModel();
    }

    public RowModel getRowModel()
    {
        return rowModel;
    }

    //---------------------------------------------------------- Construction

    protected void createComponents()
    {
        // the actions come first, as the View menu and the toolbar that the base view builds show them
        initComponents();
        super.createComponents();
        initNoticeComponent();
        initLayout();
        // the table's menu shows the entries of the View menu as they are when it opens
        final JPopupMenu rowMenu = getTable().getComponentPopupMenu();
        fillRowMenu(rowMenu);
        rowMenu.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                fillRowMenu(rowMenu);
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }
        });
        addListeners();
    }

    private void fillRowMenu(JPopupMenu rowMenu)
    {
        rowMenu.removeAll();
        for (JMenuItem item : getMenuItems())
        {
            if (item.getClientProperty("spacer") != null)
            {
                rowMenu.addSeparator();
            }
            rowMenu.add(copyOf(item));
        }
    }

    /**
     * A menu item with the action, the state and the sub-items of the item.
     */
    private static JMenuItem copyOf(JMenuItem item)
    {
        JMenuItem copy = item instanceof JMenu ? new JMenu(item.getText())
                : item instanceof JRadioButtonMenuItem ? new JRadioButtonMenuItem(item.getAction()) : new JMenuItem(item.getAction());
        if (item instanceof JMenu)
        {
            for (Component subItem : ((JMenu)item).getMenuComponents())
            {
                copy.add(copyOf((JMenuItem)subItem));
            }
        }
        copy.setIcon(item.getIcon());
        copy.setSelected(item.isSelected());
        copy.setEnabled(item.isEnabled());
        copy.setVisible(item.isVisible());
        return copy;
    }

    protected void populateMenu(PopupMenuBuilder menu)
    {
        super.populateMenu(menu);
        buildToolBar(menu);
    }

    protected void populateToolbar(ToolbarBuilder toolbar)
    {
        super.populateToolbar(toolbar);
        buildMenu(toolbar);
    }

    protected void initComponents()
    {
        rowModel = createRowModel();
        dataProvider = createDataProvider();
        markAction = new MarkCurrentValuesAction(this);
        removeMarkAction = new RemoveMarkAction(this);
        classTrackerAction = new AddToClassTrackerAction(this);
        snapshotAction = new TakeHeapSnapshotAction(this);
        packagesAction = new PackagesAction();
    }

    protected void initNoticeComponent()
    {
        collectorInfo = new InfoEntry("Objects", getTableStyle().toString());
    }

    protected void initLayout()
    {
        initPanel();
    }

    protected void addListeners()
    {
        getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting())
                {
                    updateControlsEnabled(liveControlsEnabled && active);
                }
            }
        });
    }

    protected void buildToolBar(PopupMenuBuilder builder)
    {
        builder.addMenuItem(markAction, PopupMenuBuilder.TOP);
        builder.addMenuItem(removeMarkAction, PopupMenuBuilder.TOP);
        builder.addMenuItem(packagesAction, PopupMenuBuilder.THIRD_GROUP);
        builder.addMenuItem(classTrackerAction, PopupMenuBuilder.THIRD_GROUP);
        builder.addMenuItem(snapshotAction, PopupMenuBuilder.THIRD_GROUP);
    }

    protected void buildMenu(ToolbarBuilder builder)
    {
        builder.addButton(markAction, ToolbarBuilder.MIDDLE_GROUP);
        builder.addButton(removeMarkAction, ToolbarBuilder.MIDDLE_GROUP);
        builder.addButton(snapshotAction, ToolbarBuilder.END_GROUP);
    }

    /**
     * Brings the view's rows and controls up to date each time the view is shown.
     */
    protected void onShown()
    {
        super.onShown();
        onActivated();
    }

    public void onActivated()
    {
        refreshObjects();
        updateControlsEnabled(liveControlsEnabled && active);
    }

    //---------------------------------------------------------- Notices

    /**
     * Adds a notice that can be shown instead of the table under the key.
     */
    protected void addNotice(NoticePanel notice, String key)
    {
        addCard(notice, key);
    }

    /**
     * Shows the notice of the key, or the table for the key "enabled".
     */
    protected void showNotice(String key)
    {
        showCard(TABLE_NOTICE.equals(key) ? null : key);
    }

    /**
     * Shows the current notice or the table again.
     */
    protected void refreshNotice()
    {
        showCard(getActiveCard());
    }

    //---------------------------------------------------------- Data

    /**
     * Fills the table with the objects of the view, aggregated as the group mode says.
     */
    public void refreshObjects()
    {
        Set<ClassStats> objects = getObjectSet();
        ArrayList<Object> rows = new ArrayList<Object>();
        if (objects != null)
        {
            rows.addAll(PackageStats.filter(objects, groupMode, getNameMap(), null, false));
        }
        getModel().setItems(rows);
    }

    private Map getNameMap()
    {
        return getWindow().getMainView().getNameMap();
    }

    public GroupMode getGroupMode()
    {
        return groupMode;
    }

    public HeapObject getSelectedObject()
    {
        int row = getTable().getSelectedRow();
        if (row < 0 || row >= getModel().getRowCount())
        {
            return null;
        }
        return (HeapObject)getModel().getObjectAt(row);
    }

    /**
     * The classes of a package, for the rows of the package in the table.
     */
    public TableModel create(ArrayList<ClassStats> classes)
    {
        DifferenceTable table = new DifferenceTable(this, false);
        table.setItems(classes);
        return table;
    }

    //---------------------------------------------------------- Marks

    public boolean isDifferenceMode()
    {
        return differenceMode;
    }

    /**
     * With false, the current values are marked and the differences to them are shown; with
     * true, the mark is removed.
     */
    public void setResetGarbageCollection(boolean resetGarbageCollection)
    {
        differenceMode = !resetGarbageCollection;
        if (getModel() instanceof DifferenceTable)
        {
            DifferenceTable table = (DifferenceTable)getModel();
            if (differenceMode)
            {
                // a frame that is read again replaces the counts of its set, so the marked ones are a copy;
                // the table merges the two sets itself for all recorded objects
                markedObjects = new HashSet<ClassStats>(getDefaultObjectSet());
                markedLiveObjects = new HashSet<ClassStats>(heapData.getLiveObjects());
                table.updateObjects(true, markedObjects, markedLiveObjects);
            }
            table.updateColumns(getTable());
        }
        updateControlsEnabled(liveControlsEnabled && active);
        refreshObjects();
    }

    public MarkCurrentValuesAction getDisplayMode()
    {
        return markAction;
    }

    public RemoveMarkAction getToolbarState()
    {
        return removeMarkAction;
    }

    //---------------------------------------------------------- Controls

    public void setActive(boolean active)
    {
        this.active = active;
        updateControlsEnabled(liveControlsEnabled && active);
    }

    protected void setLiveControlsEnabled(boolean enabled)
    {
        liveControlsEnabled = enabled;
        updateControlsEnabled(enabled && active);
    }

    protected void updateControlsEnabled(boolean enabled)
    {
        markAction.setEnabled(enabled);
        removeMarkAction.setEnabled(enabled && differenceMode);
        classTrackerAction.setEnabled(enabled && getSelectedObject() != null);
        snapshotAction.setEnabled(enabled && getWindow().getSnapshotController().isRecordingEnabled());
    }

    /**
     * A stop of the recording disables the controls that need recorded data.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("record") && !((Boolean)evt.getNewValue()).booleanValue())
        {
            setLiveControlsEnabled(false);
        }
    }

    /**
     * Adds the selected class or package to the items that the class tracker records.
     */
    public void addSelectionToClassTracker()
    {
        HeapObject selected = getSelectedObject();
        if (selected == null)
        {
            return;
        }
        ClassTrackerSettings.TrackedItemBase item;
        if (selected instanceof PackageStats)
        {
            item = new ClassTrackerSettings.TrackedPackage();
            item.setName(((PackageStats)selected).getName(null));
        }
        else
        {
            item = new ClassTrackerSettings.TrackedClass();
            item.setName(selected.getName(getNameMap()));
        }
        ClassTrackerSettings tracker = getWindow().getCurrentSession().getClassTrackerSettings();
        tracker.setObjectFilter(getTableStyle());
        if (!tracker.getTrackedItems().contains(item))
        {
            tracker.getTrackedItems().add(item);
        }
        ConfigStore.getInstance().save();
    }

    //---------------------------------------------------------- Exports

    protected void collectInfo(List<InfoEntry> list)
    {
        super.collectInfo(list);
        addGcModeInfo(list);
        addCollectorInfo(list);
    }

    protected void addGcModeInfo(List infoList)
    {
        infoList.add(new InfoEntry("Aggregation level", groupMode.getLabel()));
    }

    protected void addCollectorInfo(List infoList)
    {
        infoList.add(collectorInfo);
        if (differenceMode)
        {
            infoList.add(new InfoEntry("Differences", "to the marked values"));
        }
    }

    protected boolean supportsExport()
    {
        return true;
    }

    public SettingsPanel getHelpContext()
    {
        return dataProvider;
    }

    public void addOptions(List<LabeledValue> options)
    {
        options.add(new LabeledValue("aggregation", "classes|packages", "The aggregation level. The default value is \"classes\"."));
    }

    /**
     * Takes the option "aggregation" with the values "classes", the default, or "packages".
     */
    public boolean restoreState(Properties properties, ViewEvents.Context context)
    {
        String aggregation = properties.getProperty("aggregation", GroupMode.CLASSES.getName());
        if (aggregation != null)
        {
            if (aggregation.equalsIgnoreCase(GroupMode.CLASSES.getName()))
            {
                groupMode = GroupMode.CLASSES;
            }
            else if (aggregation.equalsIgnoreCase(GroupMode.PACKAGES.getName()))
            {
                groupMode = GroupMode.PACKAGES;
            }
            else
            {
                System.err.println("Could not find aggregation level with name \"" + aggregation + "\"");
                return false;
            }
        }
        packagesAction.putValue(ButtonAction.SELECTED_KEY, Boolean.valueOf(groupMode == GroupMode.PACKAGES));
        if (differenceMode && getModel() instanceof DifferenceTable)
        {
            ((DifferenceTable)getModel()).updateObjects(true, markedObjects, markedLiveObjects);
        }
        refreshObjects();
        return true;
    }

    /**
     * Switches the table between classes and packages.
     */
    private class PackagesAction extends ButtonAction
    {
        private PackagesAction()
        {
            putValue(NAME, "Aggregate by Packages");
            putValue(SHORT_DESCRIPTION, "Show the objects grouped by their packages");
            putValue(SELECTED_KEY, Boolean.FALSE);
        }

        public void actionPerformed(ActionEvent e)
        {
            groupMode = groupMode == GroupMode.PACKAGES ? GroupMode.CLASSES : GroupMode.PACKAGES;
            putValue(SELECTED_KEY, Boolean.valueOf(groupMode == GroupMode.PACKAGES));
            if (differenceMode && getModel() instanceof DifferenceTable)
            {
                // the marked values are grouped again at the new level
                DifferenceTable table = (DifferenceTable)getModel();
                table.updateObjects(true, markedObjects, markedLiveObjects);
            }
            refreshObjects();
        }
    }
}
