/*
 * Shows heap class statistics either as a flat table or as a package tree, depending on the level
 * picked in an aggregation combo box. Each refresh takes the latest ResultsMessage, groups and
 * filters its entries through PackageStats.filterList, and loads them into the tree model or the
 * flat model. Row selection goes through ClassesTable.isValidSelection, which stores it in
 * selectedObjects and picks the view action. SelectInstancesAction later turns that stored
 * selection into a request and a target view. The updatingSelection flag keeps the combo listener
 * from refreshing when the code itself changes the level.
 */
package com.zendeno.frontend.heap.views;

import com.app.client.ui.ButtonAction;
import com.app.client.ui.ContextPopupMenu;
import com.ui.toolbar.PopupMenuBuilder;
import com.jidesoft.grid.Row;
import com.zendeno.core.comm.messages.ResultsMessage;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.requests.IdsRequest;
import com.zendeno.core.comm.requests.ObjectsRequest;
import com.zendeno.core.comm.requests.ViewRequest;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.PackageStats;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ResultsEvent;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.view.ViewSettings;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.ui.tree.ItemNode;
import com.zendeno.frontend.ui.tree.SubItemNode;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.action.WaitCursorAction;
import com.zendeno.frontend.heapwalker.classes.ClassStatisticsModel;
import com.zendeno.frontend.heapwalker.classes.ClassSummaryView;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.view.ClassListView;
import com.zendeno.frontend.view.ClassesBasedView;
import com.zendeno.frontend.view.PackageView;
import com.zendeno.frontend.model.LevelModel;
import com.zendeno.frontend.ui.panel.AggregationLevelComboBox;
import com.zendeno.frontend.ui.views.grid.IconProvider;
import com.zendeno.frontend.ui.views.grid.NodeExpander;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.RowTable;
import com.zendeno.frontend.ui.panel.table.TableRow;
import com.zendeno.frontend.ui.panel.table.actions.AggregateAction;
import com.zendeno.frontend.ui.panel.table.actions.ReferrersAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class ClassesView extends AbstractTablePanel
    implements IconProvider, PackageStats.PackageTableModelFactory
{
    public static final String CLASSES_NAME = "classes";
    /**
     * Identifier returned by getViewId.
     */
    private static final String VIEW_ID = "zendeno.views.heapwalker.classes";

    private static final Icon ICON = FrontendApplication.loadIcon("heap_classes_48.png");

    private ReferrersAction referrersAction;
    private AggregateAction aggregateAction;
    private SelectInstancesAction selectInstancesAction;
    /**
     * Written only by ClassesTable.isValidSelection and null when nothing is selected.
     * SelectInstancesAction does nothing while it is null, and allowsSelection looks at its first
     * element.
     */
    private ClassStats[] selectedObjects;
    private AggregationLevelComboBox viewSelector;
    /**
     * Set to true around every programmatic setSelectedIndex on viewSelector, so the listener from
     * installListeners skips its refresh and its selection clearing.
     */
    private boolean updatingSelection;
    /**
     * Created in createActions; updateSelectionActions and the popup menu dereference it, so
     * createActions must run first.
     */
    private SelectClassObjectsAction useClassesAction;

    /**
     * Always a ClassesTable, which lets the many casts of getView() to ClassesTable in this class
     * succeed.
     */
    protected AbstractTableView createView() {
        return createTableView();
    }

    public ClassesView(ViewHost host) {
        super(host);
    }

    public String getViewId() {
        return VIEW_ID;
    }

    /**
     * The class-objects action is enabled only if at least one selected flat-table row passes
     * isSelectableInstance. For example, a selection holding only the java.lang.Class row leaves
     * it disabled. In tree mode the scan is skipped and the selection counts as selectable.
     */
    public void updateSelectionActions(boolean enabled) {
        super.updateSelectionActions(enabled);
        int hasSelectable;
        // hasSelectable is an int used as a boolean: 0 means no qualifying row has been found yet.
        if (!isTreeMode()) {
            hasSelectable = 0;
            int[] selectedRows = getTable().getSelectedRows();
            Map classInfos = getHost().getContext().getFrontendSession().getClassTable();
            int length = selectedRows.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (isSelectableInstance((ClassStats) getModel().getObjectAt(selectedRows[index]), classInfos)) {
                    hasSelectable = 1;
                    break;
                } else {
                    index++;
                }
            }
        } else {
            hasSelectable = 1;
        }
        useClassesAction.setEnabled(enabled && hasSelectable != 0);
    }

    // Only instance kinds other than java.lang.Class itself have selectable class objects
    private boolean isSelectableInstance(ClassStats classStats, Map<Long, ClassInfo> classInfos) {
        return classStats.getKind() == HeapKind.INSTANCE && !classStats.getName(classInfos).equals("java.lang.Class");
    }

    public void setEnabledState(boolean enabled) {
        super.setEnabledState(enabled);
        viewSelector.setEnabled(enabled);
    }

    public GroupMode getViewMode() {
        return viewSelector.getSelectedLevel();
    }

    /**
     * The level is reset to index 0 on every call, whether activating or deactivating. The flag
     * stops the combo listener from reacting to that reset.
     */
    public void setActive(boolean active) {
        super.setActive(active);
        if (active) {
            ((ClassesTable) getView()).onActivated();
        }
        updatingSelection = true;
        viewSelector.setSelectedIndex(0);
        updatingSelection = false;
    }

    /**
     * Factory used by PackageStats: it builds a non-tree ClassStatisticsModel and fills it with
     * the given classes through the classes table.
     */
    public TableModel create(ArrayList<ClassStats> arrayList) {
        ClassesTable table = (ClassesTable) getView();
        ClassStatisticsModel model = table.createTableModel();
        table.populateModel(model, arrayList);
        return model;
    }

    public BaseComponent createState() {
        return new LevelModel();
    }

    /**
     * Saves the current combo index into the LevelModel made by createState, so applySelection can
     * restore it later.
     */
    public void addSelection(BaseComponent baseComponent) {
        super.addSelection(baseComponent);
        ((LevelModel) baseComponent).setLevel(viewSelector.getSelectedIndex());
    }

    /**
     * Restores the saved level with the listener silenced, then refreshes once explicitly. A null
     * state keeps the current level but still refreshes before delegating.
     */
    public void applySelection(BaseComponent baseComponent) {
        if (baseComponent != null) {
            LevelModel levelModel = (LevelModel) baseComponent;
            updatingSelection = true;
            viewSelector.setSelectedIndex(levelModel.getLevel());
            updatingSelection = false;
        }
        refresh();
        super.applySelection(baseComponent);
    }

    public void openSecondaryView() {
        getHost().showView(2);
    }

    public void onResultsUpdated(ResultsEvent event) {
        ((ClassesTable) getView()).reloadRows();
    }

    /**
     * Selection is refused only in tree mode when the first stored object is a package. This
     * assumes a non-null selectedObjects has at least one element.
     */
    protected boolean allowsSelection() {
        return !isTreeMode() || selectedObjects == null || !(selectedObjects[0] instanceof PackageStats);
    }

    public synchronized void refresh() {
        updateResults(getHost().getContext().getLatestResults());
    }

    /**
     * reload always runs, even for a null message. With null, no model is filled and the title is
     * left unchanged.
     */
    public synchronized void updateResults(ResultsMessage resultsMessage) {
        reload();
        if (resultsMessage != null) {
            GroupMode mode = getViewMode();
            ArrayList entries = resultsMessage.getEntries();
            boolean filterActive = isFilterActive();
            // The current group mode, the class table, this panel as the package model factory and
            // the filter flag together decide what the list holds.
            ArrayList filterList = PackageStats.filterList(entries, mode, getHost().getContext().getFrontendSession().getClassTable(), this, filterActive);
            NodeModel model;
            // The target model follows the same combo value as mode, because isTreeMode compares
            // getViewMode with PACKAGE_TREE.
            if (isTreeMode()) {
                model = getTreeModel();
            } else {
                model = getModel();
            }
            model.setObjects(filterList);
            // Only the package tree also inserts the rows into the view, at position -1, and
            // returns before the flat-table title is set.
            if (mode == GroupMode.PACKAGE_TREE) {
                setTitle("treeTable");
                ((ClassesTable) getView()).insertRows(filterList, -1);
                return;
            }
            setTitle("table");
        }
    }

    private NodeModel getTreeModel() {
        return getViewState().getModel();
    }

    public Icon getIcon() {
        return ICON;
    }

    /**
     * In tree mode this is the item of the grid's selected ItemNode, which can be a PackageStats.
     * In table mode a selected row of -1 (no selection) gives null.
     */
    protected HeapObject getSelectedObject() {
        HeapObject selected = null;
        if (isTreeMode()) {
            RowTable grid = getGrid();
            ItemNode rowAt = (ItemNode) grid.getRowAt(grid.getSelectedRow());
            if (rowAt != null) {
                selected = rowAt.getItem();
            }
        } else {
            int selectedRow = getTable().getSelectedRow();
            if (selectedRow >= 0) {
                selected = (HeapObject) getModel().getObjectAt(selectedRow);
            }
        }
        return selected;
    }

    public SessionConfig getDetailsProvider() {
        return getHost().getContext().getSessionWindow().getCurrentSession();
    }

    /**
     * Resolves the name through the session's class table; it returns null when nothing is
     * selected.
     */
    public String getSelectedClassName() {
        HeapObject selected = getSelectedObject();
        if (selected == null) {
            return null;
        }
        return selected.getName(getHost().getContext().getFrontendSession().getClassTable());
    }

    public String getSubtitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    /**
     * Switches to level index 1 without triggering the listener, then stores the objects through
     * isValidSelection. The classes action is set afterwards, so it replaces the view action that
     * isValidSelection chose.
     */
    public void selectObjects(ClassStats[] objects) {
        updatingSelection = true;
        viewSelector.setSelectedIndex(1);
        updatingSelection = false;
        ((ClassesTable) getView()).isValidSelection(objects);
        setViewAction(getSelectionHelper());
        fireViewActionChanged();
    }

    protected Action getPrimaryAction() {
        return selectInstancesAction;
    }

    public SelectClassObjectsAction getUseClassesAction() {
        return useClassesAction;
    }

    /**
     * Scans only the flat model and compares each row with every given object. It returns false
     * and leaves the view action untouched when no row matches. For example, if rows 3 and 7
     * match, row 3 replaces the selection and row 7 is added to it.
     */
    public boolean selectMatchingObjects(HeapObject[] objects) {
        NodeModel model = getModel();
        int rowCount = model.getRowCount();
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < rowCount; i++) {
            ClassStats classStats = (ClassStats) model.getObjectAt(i);
            for (HeapObject object : objects) {
                if (classStats.equals(object)) {
                    arrayList.add(classStats);
                    // The first match replaces the table selection and later matches are added
                    // to it. All matches also go to isValidSelection.
                    if (arrayList.size() == 1) {
                        getTable().getSelectionModel().setSelectionInterval(i, i);
                    } else {
                        getTable().getSelectionModel().addSelectionInterval(i, i);
                    }
                }
            }
        }
        if (arrayList.size() == 0) {
            return false;
        }
        ((ClassesTable) getView()).isValidSelection((ClassStats[]) arrayList.toArray(new ClassStats[arrayList.size()]));
        setViewAction(getSelectionHelper());
        fireViewActionChanged();
        return true;
    }

    /**
     * All four actions are built here. Their fields stay null until this runs.
     */
    protected void createActions() {
        super.createActions();
        selectInstancesAction = new SelectInstancesAction(this);
        SessionWindow sessionWindow = getHost().getContext().getSessionWindow();
        referrersAction = new ReferrersAction(sessionWindow, this);
        aggregateAction = new AggregateAction(sessionWindow, this);
        useClassesAction = new SelectClassObjectsAction();
    }

    /**
     * The selected classes are used with the buttons at the end of the tool bar: their instances
     * or their java.lang.Class objects.
     */
    protected void addTrailing(Box box) {
        super.addTrailing(box);
        // Relabels the inherited primary action button; the class-objects button is added after
        // the superclass's trailing items.
        getActionButton().setText("Use Selected Instances");
        box.add(new JButton(useClassesAction));
    }

    protected void createViewSelector() {
        super.createViewSelector();
        // viewSelector exists only after this runs. getViewMode, setEnabledState and the listeners
        // dereference it.
        viewSelector = new AggregationLevelComboBox(false);
    }

    protected void addToolbarItems(Box box) {
        // The level combo comes first, then a 5-pixel gap, then the inherited toolbar items.
        box.add(new LabeledComboPanel(viewSelector));
        box.add(Box.createHorizontalStrut(5));
        super.addToolbarItems(box);
    }

    protected void installListeners() {
        super.installListeners();
        viewSelector.addActionListener(new ActionListener() {
            // A level change made by the user reloads the data. It then clears the selection in
            // whichever component matches the new mode, the grid for the tree or the table
            // otherwise.
            public void actionPerformed(ActionEvent ev) {
                if (!updatingSelection) {
                    refresh();
                    if (isTreeMode()) {
                        getGrid().clearSelection();
                    } else {
                        getTable().clearSelection();
                    }
                }
            }
        });
    }

    /**
     * View action installed after selectObjects and selectMatchingObjects.
     */
    protected HeapViewAction getSelectionHelper() {
        return getHost().getClassesAction();
    }

    protected ClassesTable createTableView() {
        return new ClassesTable((HeapSession) getHost().getContext().getHeapSession());
    }

    /**
     * The first item uses the inherited selected-objects action and the second uses the
     * class-objects action, both with menu-specific labels.
     */
    protected JPopupMenu createPopupMenu() {
        ContextPopupMenu contextPopupMenu = new ContextPopupMenu();
        JMenuItem item = new JMenuItem(getSelectedObjectsAction());
        item.setText("Selected Instances");
        contextPopupMenu.add(item);
        JMenuItem item2 = new JMenuItem(useClassesAction);
        item2.setText("Selected java.lang.Class Objects");
        contextPopupMenu.add(item2);
        return contextPopupMenu;
    }

    /**
     * Referrers and aggregate are enabled only when the lead selected object exists and is not a
     * package.
     */
    private void updateActionEnablement() {
        HeapObject selected = getSelectedObject();
        boolean enabled = selected != null && !(selected instanceof PackageStats);
        referrersAction.setEnabled(enabled);
        aggregateAction.setEnabled(enabled);
    }

    /**
     * Worked out from the combo on every call, so it changes as soon as the level changes.
     */
    protected boolean isTreeMode() {
        return getViewMode() == GroupMode.PACKAGE_TREE;
    }

    /**
     * Runs the instances action in class-objects mode, after installing the class-objects view
     * action and announcing it.
     */
    public class SelectClassObjectsAction extends ButtonAction {
        final ClassesView owner;

        public SelectClassObjectsAction() {
            this.owner = ClassesView.this;
            // These keys match the values of Action.NAME and Action.SMALL_ICON.
            putValue("Name", "Use Selected java.lang.Class Objects");
            putValue("SmallIcon", FrontendApplication.SELECTION_ICON);
        }

        public void actionPerformed(ActionEvent actionEvent) {
            owner.setViewAction(owner.getHost().getClassObjectsViewAction());
            // This flag is read by the SelectInstancesAction run below and reset after it, even
            // when selectedObjects is null.
            owner.selectInstancesAction.classObjectsMode = true;
            owner.fireViewActionChanged();
            owner.selectInstancesAction.actionPerformed(actionEvent);
            owner.selectInstancesAction.classObjectsMode = false;
        }
    }

    private class SelectInstancesAction extends WaitCursorAction {
        /**
         * When true, the request asks for the ids of the selected classes' java.lang.Class objects
         * instead of their instances.
         */
        public boolean classObjectsMode;
        final ClassesView owner;

        public SelectInstancesAction(ClassesView classesView) {
            super(classesView);
            this.owner = ClassesView.this;
        }

        /**
         * Nothing happens, not even the inherited wait-cursor handling, while selectedObjects is
         * null. Packages are looked for only in package-tree mode.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            ClassStats[] classes;
            ViewRequest request;
            if (owner.selectedObjects != null) {
                super.actionPerformed(actionEvent);
                int hasPackages = 0;
                if (owner.getViewMode() == GroupMode.PACKAGE_TREE) {
                    int length = owner.selectedObjects.length;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= length) {
                            break;
                        } else if (owner.selectedObjects[i2] instanceof PackageStats) {
                            hasPackages = 1;
                            break;
                        } else {
                            i2++;
                        }
                    }
                }
                ClassesBasedView selection;
                // If any package is selected, the classes are all classes of all selected
                // packages, and plain classes in a mixed selection are dropped. For example,
                // package p with 3 classes plus class c gives 3 classes and a PackageView over
                // [p].
                if (hasPackages != 0) {
                    int length2 = owner.selectedObjects.length;
                    ArrayList packages = new ArrayList();
                    ArrayList packageClasses = new ArrayList();
                    for (int i3 = 0; i3 < length2; i3++) {
                        ClassStats classStats = owner.selectedObjects[i3];
                        if (classStats instanceof PackageStats) {
                            PackageStats packageStats = (PackageStats) classStats;
                            packages.add(packageStats);
                            for (ClassStats packageClass : packageStats.getClasses()) {
                                packageClasses.add(packageClass);
                            }
                        }
                    }
                    classes = (ClassStats[]) packageClasses.toArray(new ClassStats[packageClasses.size()]);
                    selection = new PackageView((ClassStats[]) packages.toArray(new ClassStats[packages.size()]), classObjectsMode, owner.getHost().getContext());
                } else {
                    classes = owner.selectedObjects;
                    selection = new ClassListView(classes, classObjectsMode, owner.getHost().getContext());
                }
                // Only entries that pass isSelectableInstance give ids, so java.lang.Class itself
                // and non-instance kinds are left out.
                if (classObjectsMode) {
                    Map classInfos = owner.getHost().getContext().getFrontendSession().getClassTable();
                    List ids = new ArrayList();
                    for (ClassStats classStats : classes) {
                        if (owner.isSelectableInstance(classStats, classInfos)) {
                            ids.add(classStats.getId());
                        }
                    }
                    request = new IdsRequest(0, ids, false, true);
                } else {
                    request = new ObjectsRequest(owner.getSessionId(), Arrays.asList(classes), false);
                }
                owner.sendRequest(request, selection);
                // Clears the mode after sending; SelectClassObjectsAction also clears it, which
                // covers the case where selectedObjects is null.
                classObjectsMode = false;
            }
        }
    }

    /**
     * Table and tree view for this panel. Many of its members forward to or update the enclosing
     * ClassesView.
     */
    public class ClassesTable extends AbstractTableView {
        final ClassesView owner;

        private ClassesTable(HeapSession heapSession) {
            super(ClassesView.this, heapSession, false);
            this.owner = ClassesView.this;
            setDisplayName("Heap Walker - Classes");
        }

        public ReferrersAction getReferrersAction() {
            return owner.referrersAction;
        }

        public AggregateAction getAggregateAction() {
            return owner.aggregateAction;
        }

        /**
         * After the inherited refresh, referrers and aggregate are re-evaluated against the
         * current selection.
         */
        public void refreshActions() {
            super.refreshActions();
            owner.updateActionEnablement();
        }

        /**
         * Referrers, aggregate and a separator go into the second group, after the inherited
         * items.
         */
        protected void addActionsTo(PopupMenuBuilder popupMenuBuilder) {
            super.addActionsTo(popupMenuBuilder);
            popupMenuBuilder.addMenuItem(owner.referrersAction, PopupMenuBuilder.SECOND_GROUP);
            popupMenuBuilder.addMenuItem(owner.aggregateAction, PopupMenuBuilder.SECOND_GROUP);
            popupMenuBuilder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        }

        /**
         * The flat and tree models differ only in the boolean passed to ClassStatisticsModel.
         */
        protected ClassStatisticsModel createTableModel() {
            return new ClassStatisticsModel(this, false);
        }

        protected void populateModel(NodeModel nodeModel, ArrayList arrayList) {
            super.populateModel(nodeModel, arrayList);
        }

        protected ClassStatisticsModel createTreeModel() {
            return new ClassStatisticsModel(this, true);
        }

        public ViewSettings getViewSettings() {
            return ((SessionWindow) getWindow()).getCurrentSession().getViewSettings();
        }

        protected String getTitle() {
            return "Classes";
        }

        protected NodeExpander createExpander() {
            return new ClassSummaryView(this);
        }

        /**
         * The owning panel sees the loaded rows before the superclass processes them.
         */
        protected void onRowsLoaded(List list) {
            owner.onTableRowsLoaded(list);
            super.onRowsLoaded(list);
        }

        /**
         * The owner's settings are written after the table data to the same writer. The result is
         * true whatever the superclass export returned.
         */
        protected synchronized boolean exportData(PrintWriter printWriter, File file) {
            super.exportData(printWriter, file);
            owner.exportSettings(printWriter, file);
            return true;
        }

        protected boolean supportsExport() {
            return true;
        }

        /**
         * Despite its name, this records the selection and picks the view action. A single class
         * with exactly one instance gets the object view action. Anything else, such as one class
         * with 5 instances or two classes, gets the instances view. Null clears both the selection
         * and the view action, and the result is false.
         */
        public boolean isValidSelection(Object[] objArr) {
            boolean valid = objArr != null;
            // The cast requires an array whose runtime type is ClassStats[], which createArray and
            // selectMatchingObjects both supply.
            owner.selectedObjects = (ClassStats[]) objArr;
            if (objArr != null) {
                if (owner.selectedObjects.length != 1 || owner.selectedObjects[0].getInstanceCount() != 1L) {
                    owner.setViewAction(owner.getHost().getInstancesViewAction());
                } else {
                    owner.setViewAction(owner.getHost().getObjectViewAction());
                }
            } else {
                owner.setViewAction(null);
            }
            owner.updateActionEnablement();
            return valid;
        }

        protected void addListeners() {
            super.addListeners();
            final JTable table = getTable();
            // Only turns referrers and aggregate on when a row is selected while they are off.
            // Turning them off is left to updateActionEnablement.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent listSelectionEvent) {
                    if (!owner.referrersAction.isEnabled() && table.getSelectedRow() > -1) {
                        owner.referrersAction.setEnabled(true);
                        owner.aggregateAction.setEnabled(true);
                    }
                }
            });
        }

        /**
         * Package rows get one SubItemNode child for each class in the package's own table model,
         * which must be a NodeModel. Other rows get no children.
         */
        protected Row createRow(Object obj, NodeModel nodeModel) {
            ClassStats classStats = (ClassStats) obj;
            TableRow treeNode = new ItemNode(classStats, nodeModel);
            if (classStats instanceof PackageStats) {
                NodeModel classModel = (NodeModel) ((PackageStats) classStats).getTableModel();
                for (ClassStats packageClass : (ArrayList<ClassStats>) (ArrayList) classModel.getObjects()) {
                    treeNode.addChild(new SubItemNode(packageClass, classModel));
                }
            }
            return treeNode;
        }

        /**
         * Typed as ClassStats so that selections built from these arrays pass the cast in
         * isValidSelection.
         */
        protected Object[] createArray(int size) {
            return new ClassStats[size];
        }

        protected boolean isTreeMode() {
            return owner.isTreeMode();
        }

        public ClassesView getOwner() {
            return owner;
        }

        /**
         * The default model is the tree model, while getTableModel supplies the flat one. Each
         * call builds a new model.
         */
        protected NodeModel getDefaultModel() {
            return createTreeModel();
        }

        protected NodeModel getTableModel() {
            return createTableModel();
        }
    }
}
