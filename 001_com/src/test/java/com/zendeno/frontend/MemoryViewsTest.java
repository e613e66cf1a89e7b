/*
 * Exercises the live memory section of a session window: the recorded objects table with its
 * menus, liveness modes and marked differences, the allocation hot spots and call tree views with
 * their settings dialogs, and the heap walker, both live and in snapshots saved and opened again.
 * setUp builds a window named memory, looks up its RecordHolder and switches off the allocation
 * warning. Most tests then open the session, press Record Memory and poll with awaitRecorded until
 * the live or freed counts hold a given class. Swing state is mostly read and changed through
 * onEventThread, while waiting happens on the test thread with sleeps. tearDown closes the session
 * and clears zendeno.home.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.common.gui.components.ValueSelector;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.ObjectRecord;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.Selection;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.comm.requests.ObjectsRequest;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.calltree.PercentageBar;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.SelectionStep;
import com.zendeno.frontend.memory.DifferenceTable;
import com.zendeno.frontend.memory.RecordedObjectsView;
import com.zendeno.frontend.memory.allocation.AbstractAllocationTreeView;
import com.zendeno.frontend.memory.allocation.AbstractAllocationView2;
import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.columns.ProfileColumn;
import com.zendeno.frontend.view.ClassListView;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.views.TelemetryView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The live memory section of a session window on the stand-in agent: the recorded objects and
 * the allocation views, live and in the snapshot saved from the session.
 */
class MemoryViewsTest {
    @TempDir
    Path dir;

    private SessionWindow window;
    private RecordHolder memory;

    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        window = ListenerRegistryTest.createWindow(dir, "memory");
        memory = window.getMainView().lookup(RecordHolder.class);
        // ConfigStore is a shared instance. The allocation warning setting is switched off in it
        // before any test presses Record Memory.
        ConfigStore.getInstance().getBrowserSettings().getNotificationSettings().setAllocationWarningEnabled(false);
    }

    @AfterEach
    void tearDown() {
        // closeSession is called even in tests that never opened a session.
        window.getSnapshotController().closeSession();
        System.clearProperty("zendeno.home");
    }

    @Test
    void recordedObjectsAreThoseAllocatedSinceRecordingStartedLiveFreedAndInTheSavedSnapshot() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        recordAllocations();
        // the workload's strings and int arrays stay, its string builders are freed by a collection
        // (each string is recorded just before its int array, so a snapshot can come in between)
        awaitRecorded(registry, true, "java.lang.String");
        awaitRecorded(registry, true, "int[ ]");
        // Requests a collection before waiting for StringBuilder among the freed objects.
        // awaitRecorded with live false reads them from getSnapshotObjects.
        System.gc();
        awaitRecorded(registry, false, "java.lang.StringBuilder");

        File file = new File(dir.toFile(), "recorded.jps");
        // Pending events are handled after the save and before closeSession, so that the save has
        // finished before the session ends. Only then is the file opened in the same registry.
        assertTrue(registry.saveSnapshot(file));
        registry.getCommunication().waitForPendingEvents();
        registry.closeSession();
        assertTrue(ListenerRegistryTest.open(registry, file));
        // awaitRecorded sends requests only while isSessionRunning is true; otherwise it just
        // polls the data loaded from the file.
        awaitRecorded(registry, true, "int[ ]");
    }

    @Test
    void objectCountOfASnapshotSavedWhileAllocationsWereRecordedShowsThem() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        recordAllocations();
        File file = new File(dir.toFile(), "counted.jps");
        assertTrue(registry.saveSnapshot(file));
        registry.getCommunication().waitForPendingEvents();
        // the recording stops before the window opens the snapshot
        recordAllocations();
        registry.closeSession();

        assertTrue(ListenerRegistryTest.open(registry, file));
        // Waits at most 1200 times 100 ms, two minutes, for the saved snapshot to finish loading.
        for (int i = 0; i < 1200 && !registry.isSnapshotLoaded(); i++) {
            Thread.sleep(100L);
        }
        // Finds the telemetry column titled Object Count, refreshes it and looks for the
        // no-recording notice in a label whose parent is visible. Null means the view shows counts
        // instead. A missing column fails with an AssertionError.
        JLabel notice = onEventThread(() -> {
            for (DockableView view : window.getMainView().lookup(TelemetryView.class).getViews()) {
                // Each telemetry view is cast to ProfileColumn; a view of another type would end
                // the test with a ClassCastException.
                if (((ProfileColumn)view).getTitle().equals("Object Count")) {
                    view.refresh();
                    return Components.find(view, JLabel.class, label -> label.getParent().isVisible() && "Please record allocations to view data".equals(label.getText()));
                }
            }
            throw new AssertionError("no Object Count view");
        });
        assertNull(notice);
    }

    @Test
    void viewMenuAndRowMenuOfTheRecordedObjectsHoldTheirActions() throws Exception {
        // Collects the texts of the view's menu items, then "|" as a marker, then the components
        // of the row popup. Components that are not menu items, such as separators, are recorded
        // as "-".
        List<String> items = onEventThread(new Callable<List<String>>() {
            public List<String> call() {
                List<String> texts = new ArrayList<String>();
                for (DockableView view : memory.getViews()) {
                    if (view instanceof RecordedObjectsView) {
                        // the views are built when they are first shown
                        view.refresh();
                        for (JMenuItem item : view.getMenuItems()) {
                            texts.add(item.getText());
                        }
                        texts.add("|");
                        for (java.awt.Component item : ((RecordedObjectsView)view).getTable().getComponentPopupMenu().getComponents()) {
                            texts.add(item instanceof JMenuItem ? ((JMenuItem)item).getText() : "-");
                        }
                    }
                }
                return texts;
            }
        });
        // No menu item may be without text.
        assertFalse(items.contains(null), items.toString());
        for (String action : new String[] {"Reset Garbage Collector History", "Show Allocation Tree for Selection", "Take Heap Snapshot for Selection"}) {
            // Each action must appear, and its last occurrence must come after the marker, so it
            // is at least in the row menu.
            assertTrue(items.indexOf(action) >= 0 && items.lastIndexOf(action) > items.indexOf("|"), action + " in " + items);
        }
    }

    @Test
    void recordedObjectsInFrontHaveTheirButtonsInTheToolbarAndTheirLivenessModeInTheViewMenu() throws Exception {
        assertTrue(ListenerRegistryTest.open(window.getSnapshotController()));
        // Makes the frame visible and shows the recorded objects view so that its toolbar and View
        // menu entries are installed before they are searched.
        List<Boolean> shown = onEventThread(() -> {
            window.getFrame().setVisible(true);
            final RecordedObjectsView view = recordedObjectsView("");
            memory.showView(view);
            AbstractButton reset = Components.find(window.getToolBar(), AbstractButton.class,
                    button -> Arrays.asList(button.getActionListeners()).contains(view.getModeSelector()));
            JMenu liveness = (JMenu)viewMenuItem("Change Liveness Mode");
            JMenuItem resetItem = viewMenuItem("Reset Garbage Collector History");
            // All Objects from the toolbar's liveness button, then GCed Objects from the View menu
            view.getLiveModeAction().getMenu().getItem(2).doClick();
            List<Boolean> states = new ArrayList<Boolean>(Arrays.asList(liveness.getItem(2).isSelected(), resetItem.isVisible(), reset.isVisible()));
            // the table's menu as it opens
            JPopupMenu rowMenu = view.getTable().getComponentPopupMenu();
            rowMenu.show(view.getTable(), 0, 0);
            states.add(Components.find(rowMenu, JMenuItem.class, item -> resetItem.getText().equals(item.getText())).isVisible());
            // The popup is hidden again so that it does not stay open over the rest of the test.
            rowMenu.setVisible(false);
            liveness.getItem(1).doClick();
            states.addAll(Arrays.asList(resetItem.isVisible(), reset.isVisible()));
            return states;
        });
        // The first four values come after the toolbar choice: the View menu's third liveness item
        // selected along with it, and the reset menu item, toolbar button and row menu item all
        // shown. The last two come after the View menu's second item, with the reset menu item and
        // the toolbar button hidden.
        assertEquals(Arrays.asList(true, true, true, true, false, false), shown);
    }

    /**
     * Scans the View menu's top-level components and returns the first menu item with exactly that
     * text, or null. A JMenu is a JMenuItem, so submenus such as Change Liveness Mode are found
     * too.
     */
    private JMenuItem viewMenuItem(String text) {
        for (Component item : window.getViewMenu().getMenuComponents()) {
            if (item instanceof JMenuItem && text.equals(((JMenuItem)item).getText())) {
                return (JMenuItem)item;
            }
        }
        return null;
    }

    @Test
    void selectedRowOfTheRecordedObjectsStaysSelectedWhenNewCountsArrive() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        // The row of java.lang.StringBuilder is selected before new counts are asked for.
        final RecordedObjectsView view = recordUntilFreed(registry, "java.lang.StringBuilder");
        awaitRecorded(registry, false, "java.lang.StringBuilder");
        // the view shows the new counts, as at each auto-update
        HeapObject selected = onEventThread(new Callable<HeapObject>() {
            public HeapObject call() {
                // The selected object is read after refreshObjects has replaced the rows. The name
                // check holds only if the selection followed the class rather than staying on a
                // row index.
                view.refreshObjects();
                return view.getSelectedObject();
            }
        });
        assertEquals("java.lang.StringBuilder", name(selected));
    }

    /**
     * Opens the session and records allocations until the collector has freed some; returns the
     * recorded objects view, which starts with the freed objects, with the row of the class selected.
     */
    private RecordedObjectsView recordUntilFreed(ListenerRegistry registry, String className) throws Exception {
        assertTrue(ListenerRegistryTest.open(registry));
        recordAllocations();
        awaitRecorded(registry, true, "java.lang.StringBuilder");
        System.gc();
        awaitRecorded(registry, false, "java.lang.StringBuilder");
        // The view is looked up on the event thread because the lookup refreshes the table and
        // changes its selection.
        return onEventThread(() -> recordedObjectsView(className));
    }

    /**
     * The recorded objects view with the counts that it has, and the row of the class selected.
     */
    private RecordedObjectsView recordedObjectsView(String className) {
        // Uses the first RecordedObjectsView among the section's views and returns null if there
        // is none. setRowSelectionInterval replaces the selection, so with several matching rows
        // the last one stays selected, and a name that matches no row leaves the selection as it
        // was.
        for (DockableView candidate : memory.getViews()) {
            if (candidate instanceof RecordedObjectsView) {
                RecordedObjectsView recorded = (RecordedObjectsView)candidate;
                recorded.refreshObjects();
                for (int row = 0; row < recorded.getTable().getRowCount(); row++) {
                    if (name(recorded.getModel().getObjectAt(row)).equals(className)) {
                        recorded.getTable().setRowSelectionInterval(row, row);
                    }
                }
                return recorded;
            }
        }
        return null;
    }

    @Test
    void heapSnapshotForARecordedClassWithTheRecordedObjectsSelectedSelectsItAmongThemWithoutPrimitiveData() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        recordAllocations();
        awaitRecorded(registry, true, "java.lang.String");
        final HeapSessionController heapWalker = window.getMainView().lookup(HeapSession.class).getObjectSetController();
        // The Take Heap Snapshot action must be enabled before a snapshot for the selection can be
        // requested.
        assertTrue(heapWalker.getTakeSnapshotAction().isEnabled());
        // invokeLater is used because takeSnapshotForSelection opens the modal Heap Walker Options
        // dialog. The test thread must stay free to wait for that dialog and click it.
        SwingUtilities.invokeLater(() -> {
            // the live and the freed objects, as Change Liveness Mode › All Objects of the shown view selects them
            window.getFrame().setVisible(true);
            RecordedObjectsView view = recordedObjectsView("");
            memory.showView(view);
            for (JMenuItem item : view.getMenuItems()) {
                if ("Change Liveness Mode".equals(item.getText())) {
                    ((JMenu)item).getItem(2).doClick();
                }
            }
            // The selection comes from a second lookup, which refreshes the view and selects the
            // java.lang.String row.
            heapWalker.takeSnapshotForSelection(recordedObjectsView("java.lang.String"));
        });
        final Dialog options = Components.await(Dialog.class, "Heap Walker Options");
        onEventThread(() -> {
            // Ticks the box whose text starts with "Select recorded" and unticks the one starting
            // with "Record primitive". The last assertion depends on the second box.
            Components.find(options, JCheckBox.class, box -> box.getText().startsWith("Select recorded")).setSelected(true);
            Components.find(options, JCheckBox.class, box -> box.getText().startsWith("Record primitive")).setSelected(false);
            return null;
        });
        Components.click(options, "OK");
        // the recorded objects, then their strings, once the heap has been dumped and read
        List<SelectionStep> steps = Collections.emptyList();
        // Polls at most 1200 times 100 ms for the heap walker to hold two selection steps.
        for (int i = 0; i < 1200 && steps.size() < 2; i++) {
            Thread.sleep(100L);
            steps = onEventThread(() -> heapWalker.getHeapWalkerController().getSteps());
        }
        // The heap walker then asks in a New Object Set dialog, which is confirmed before the
        // counts are compared.
        Components.click(Components.await(Dialog.class, "New Object Set"), "OK");
        assertEquals(2, steps.size());
        // The first step holds fewer objects than the default view of the whole heap. The second
        // holds some objects, but fewer than the first.
        assertTrue(steps.get(0).getState().getCount() < onEventThread(() -> heapWalker.getDefaultViewState()).getCount());
        assertTrue(steps.get(1).getState().getCount() > 0 && steps.get(1).getState().getCount() < steps.get(0).getState().getCount());
        // The list is synchronized because the listener's callbacks fill it while the polling loop
        // below reads it.
        final List<FieldRecord> strings = Collections.synchronizedList(new ArrayList<FieldRecord>());
        registry.register(FieldRecord.class, event -> strings.add((FieldRecord)event.getFrame()));
        // Asks for an instance, using the first count of the second step's state.
        heapWalker.requestInstance(steps.get(1).getState().getFirstCount(), 0, 0);
        for (int i = 0; i < 300 && strings.isEmpty(); i++) {
            Thread.sleep(100L);
        }
        assertEquals("java.lang.String", strings.get(0).getContent().getClassInfo().getName());
        // The string record has no content because recording of primitive data was unticked in the
        // options dialog.
        assertFalse(strings.get(0).getContent().hasContent());
    }

    @Test
    void differencesToTheMarkedValuesHoldAtThePackagesLevel() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        final RecordedObjectsView view = recordUntilFreed(registry, "");
        // Runs the display mode action, the Mark Current Values of the next test. It also notes
        // the freed java.lang total at that moment, for example 120.
        long marked = onEventThread(() -> {
            view.getDisplayMode().actionPerformed(null);
            return javaLangCount(memory.getSnapshotObjects());
        });
        // the workload's string builders that the collector frees come in with the next counts
        for (int i = 0; i < 100 && javaLangCount(memory.getSnapshotObjects()) == marked; i++) {
            System.gc();
            registry.requestLiveSnapshot();
            registry.getCommunication().waitForPendingEvents();
            Thread.sleep(100L);
        }
        String[] difference = onEventThread(() -> {
            // Aggregates the table by packages through the row menu, then finds the java.lang row.
            Components.find(view.getTable().getComponentPopupMenu(), JMenuItem.class, item -> "Aggregate by Packages".equals(item.getText())).doClick();
            for (int row = 0; row < view.getTable().getRowCount(); row++) {
                if (name(view.getModel().getObjectAt(row)).equals("java.lang")) {
                    // The expected text is "+" and the formatted growth since the mark. With 120
                    // marked and 150 now, that is "+30", which the difference column must show as
                    // well.
                    return new String[] {"+" + FrontendApplication.formatCount(((ClassStats)view.getModel().getObjectAt(row)).getInstanceCount() - marked),
                            String.valueOf(view.getModel().getValueAt(row, DifferenceTable.DIFFERENCE_COLUMN))};
                }
            }
            return null;
        });
        assertEquals(difference[0], difference[1]);
    }

    @Test
    void markCurrentValuesWithAllRecordedObjectsShownLeavesNoDifferences() throws Exception {
        final RecordedObjectsView view = recordUntilFreed(window.getSnapshotController(), "");
        Set<String> differences = onEventThread(() -> {
            // Change Liveness Mode > All Objects, then Mark Current Values
            view.getLiveModeAction().getMenu().getItem(2).doClick();
            view.getDisplayMode().actionPerformed(null);
            Set<String> result = new TreeSet<String>();
            for (int row = 0; row < view.getTable().getRowCount(); row++) {
                result.add(String.valueOf(view.getModel().getValueAt(row, DifferenceTable.DIFFERENCE_COLUMN)));
            }
            return result;
        });
        // The TreeSet folds the rows' differences together, so every row must read "0" for the set
        // to be exactly {"0"}.
        assertEquals(Collections.singleton("0"), differences);
    }

    @Test
    void resetGarbageCollectorHistoryCountsOnlyTheObjectsFreedFromThenOn() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        final RecordedObjectsView view = recordUntilFreed(registry, "");
        // Reads the freed java.lang total before the reset, on the event thread.
        long before = onEventThread(() -> javaLangCount(memory.getSnapshotObjects()));
        // View > Reset Garbage Collector History, then the next counts
        onEventThread(() -> {
            for (JMenuItem item : view.getMenuItems()) {
                if ("Reset Garbage Collector History".equals(item.getText())) {
                    item.doClick();
                }
            }
            return null;
        });
        // Requests new counts after the reset and waits for their events, so that the next read
        // sees the reset history.
        registry.requestLiveSnapshot();
        registry.getCommunication().waitForPendingEvents();
        long after = onEventThread(() -> javaLangCount(memory.getSnapshotObjects()));
        // Fewer java.lang objects count as freed after the reset than before it.
        assertTrue(after < before, after + " freed after the reset, " + before + " before");
    }

    /**
     * Sums the instance counts of classes directly in java.lang. The pattern allows no further
     * dot, so java.lang.String counts but a class in java.lang.ref does not.
     */
    private long javaLangCount(Set<ClassStats> objects) {
        long count = 0L;
        for (ClassStats stats : objects) {
            count += name(stats).matches("java\\.lang\\.[^.]+") ? stats.getInstanceCount() : 0L;
        }
        return count;
    }

    /**
     * Null stays null. Any other object is cast to HeapObject and named through the main view's
     * class table, so an object of another type throws ClassCastException.
     */
    private String name(Object heapObject) {
        return heapObject == null ? null : ((HeapObject)heapObject).getName(window.getMainView().getClassTable());
    }

    @Test
    void allocationHotSpotsOfAChosenClassAreWhereItsRecordedObjectsWereAllocated() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        recordAllocations();
        awaitRecorded(registry, true, "int[ ]");
        final AbstractAllocationView2 tab = memory.getSnapshotView();
        // The key of the first node names the allocating method, and holds the allocation count
        // and size compared below.
        CallTreeNode.CallTreeNodeKey spot = firstNodeOfIntArrays(tab).getKey();
        assertEquals("Allocation Hot Spots", ((AbstractAllocationTreeView)tab.getViewPanel()).getTitle());
        assertEquals("com.zendeno.agent.Workload.allocate", window.getMainView().getMethod(spot.getMethodId()).toString());
        // each int[64] takes 272 bytes
        assertEquals(272L * spot.getAllocationCount(), spot.getSize());
    }

    @Test
    void viewSettingsOfTheAllocationHotSpotsShowTheirSizesNamesAndBarsAsChosen() throws Exception {
        assertTrue(ListenerRegistryTest.open(window.getSnapshotController()));
        recordAllocations();
        awaitRecorded(window.getSnapshotController(), true, "int[ ]");
        final AbstractAllocationView2 tab = memory.getSnapshotView();
        final Icons spot = firstNodeOfIntArrays(tab);
        String label = onEventThread(() -> {
            JTree tree = ((AbstractAllocationTreeView)tab.getViewPanel()).getTreePanel().getActivePanel().getTree();
            // Renders the node with the tree's own renderer to check that the returned component
            // holds a PercentageBar.
            Component node = tree.getCellRenderer().getTreeCellRendererComponent(tree, spot, false, false, false, 0, false);
            // the percentage bar is shown at first
            assertTrue(node instanceof Container && Components.find((Container)node, PercentageBar.class) != null, String.valueOf(node));
            window.getFrame().setVisible(true);
            memory.showView(tab);
            // The window returned here is the dialog that the timer acts on once the View action
            // opens it.
            final Window dialog = tab.getHelpContext();
            // the user picks megabytes, far above the automatic scale of these sizes, names without packages and signatures, and presses OK
            Timer user = new Timer(500, e -> {
                Components.find(dialog, ValueSelector.class).setSelectedValue(SizeUnit.MEGABYTES);
                Components.button(dialog, "Always show fully qualified names").doClick();
                Components.button(dialog, "Always show signature").doClick();
                Components.button(dialog, "OK").doClick();
            });
            // The timer is made to fire once, so the clicks run a single time.
            user.setRepeats(false);
            user.start();
            window.getViewAction().actionPerformed(null);
            window.getFrame().setVisible(false);
            // The label is read after the dialog has closed, so it reflects the chosen settings.
            return spot.getLabel();
        });
        // The first node shows a share of 100%, the size rounded to 0 MB, and the method as class
        // and method name only.
        assertTrue(label.startsWith("100% - 0 MB - ") && label.endsWith(" alloc. Workload.allocate()"), label);
    }

    @Test
    void viewSettingsOfTheAllocationCallTreeHideItsCountsAndItsSmallNodes() throws Exception {
        assertTrue(ListenerRegistryTest.open(window.getSnapshotController()));
        recordAllocations();
        awaitRecorded(window.getSnapshotController(), true, "int[ ]");
        final AbstractAllocationView2 tab = memory.getLiveView();
        final Icons outermost = firstNodeOfIntArrays(tab);
        onEventThread(() -> {
            window.getFrame().setVisible(true);
            memory.showView(tab);
            final Window dialog = tab.getHelpContext();
            // the user unticks the counts, hides the nodes below half of the root and presses OK
            Timer user = new Timer(500, e -> {
                // Toggles the counts off, turns on hiding small nodes and sets the threshold to 50
                // percent.
                Components.button(dialog, "Show invocation counts").doClick();
                Components.button(dialog, "Hide nodes below a share of the root").doClick();
                Components.find(dialog, JSpinner.class).setValue(50.0);
                Components.button(dialog, "OK").doClick();
            });
            user.setRepeats(false);
            user.start();
            window.getViewAction().actionPerformed(null);
            window.getFrame().setVisible(false);
            return null;
        });
        // the tree is calculated again: the allocate calls of the consumer thread, about a fifth, are left out
        Icons first = outermost;
        // Polls at most 300 times 100 ms until the root's first child is a new node, which shows
        // that the tree was built again.
        for (int i = 0; i < 300 && first == outermost; i++) {
            Thread.sleep(100L);
            first = onEventThread(() -> {
                TreeModel tree = ((AbstractAllocationTreeView)tab.getViewPanel()).getTreePanel().getActivePanel().getModel();
                return (Icons)tree.getChild(tree.getRoot(), 0);
            });
        }
        final Icons top = first;
        // Exactly one child is left under the top node once the nodes below half of the root are
        // hidden.
        assertEquals(1, (int)onEventThread(() -> top.getChildCount()));
        assertFalse(onEventThread(() -> top.toString()).contains(" alloc."), top.toString());
        // The session's call tree options still report isShowValues as true after the counts were
        // unticked in this dialog.
        assertTrue(window.getCurrentSession().getCallTreeOptions().isShowValues());
    }

    @Test
    void allocationCallTreeNodesHoldTheAllocationsOfTheirCallees() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        recordAllocations();
        awaitRecorded(registry, true, "int[ ]");
        Icons outermost = firstNodeOfIntArrays(memory.getLiveView());
        // the outermost method, java.lang.Thread.run, allocates nothing itself
        int count = outermost.getKey().getAllocationCount();
        assertTrue(count > 0);
        // The label starts with a share of 100%, and its count is formatted with
        // FrontendApplication.formatCount, so the text matches the view's own number format.
        assertTrue(outermost.toString().startsWith("100% - ") && outermost.toString().contains(" - " + FrontendApplication.formatCount(count) + " alloc. "),
                outermost.toString());
    }

    @Test
    void heapSnapshotTakenLiveIsWalkedAgainInTheSavedSnapshot() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        registry.requestHeapSnapshot(false, true);
        registry.getCommunication().waitForPendingEvents();
        File file = new File(dir.toFile(), "heap.jps");
        assertTrue(registry.saveSnapshot(file));
        registry.getCommunication().waitForPendingEvents();
        registry.closeSession();

        assertTrue(ListenerRegistryTest.open(registry, file));
        final HeapSessionController heapWalker = window.getMainView().lookup(HeapSession.class).getObjectSetController();
        RecordInfo all = null;
        // Polls at most 1200 times 100 ms until the heap walker of the opened file holds record
        // info.
        for (int i = 0; i < 1200 && all == null; i++) {
            Thread.sleep(100L);
            all = onEventThread(new Callable<RecordInfo>() {
                public RecordInfo call() {
                    return heapWalker.getRecordInfo();
                }
            });
        }
        // The walked heap must hold more than 1000 objects.
        assertTrue(all != null && all.getCount() > 1000, String.valueOf(all));
    }

    @Test
    void heapSnapshotOfALiveSessionHoldsTheAllocationSpotsAndTimesOfTheRecordedObjects() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        recordAllocations();
        awaitRecorded(registry, true, "int[ ]");
        final List<ObjectRecord> hotspots = Collections.synchronizedList(new ArrayList<ObjectRecord>());
        // Collects each ObjectRecord frame that arrives. The list is synchronized because the
        // polling loop below reads it while the listener fills it.
        registry.register(ObjectRecord.class, new CommandEventListener() {
            public void onCommand(CommandEvent event) {
                hotspots.add((ObjectRecord) event.getFrame());
            }
        });
        registry.requestHeapSnapshot(false, true);
        final HeapSessionController heapWalker = window.getMainView().lookup(HeapSession.class).getObjectSetController();
        Selection times = null;
        // Polls at most 2400 times 50 ms, two minutes, until the heap walker has a view state with
        // a selection.
        for (int i = 0; i < 2400 && times == null; i++) {
            Thread.sleep(50L);
            times = onEventThread(new Callable<Selection>() {
                public Selection call() {
                    return heapWalker.getViewState() == null ? null : heapWalker.getViewState().getSelection();
                }
            });
        }
        // the seconds in which the recorded objects were allocated follow the unrecorded objects
        assertTrue(times != null && times.getEntries().size() > 1, String.valueOf(times));

        // Asks for the hot spots of the whole heap. The listener registered above receives their
        // record.
        heapWalker.refreshHotspots(heapWalker.getRecordInfo(), 0, false);
        for (int i = 0; i < 1200 && hotspots.isEmpty(); i++) {
            Thread.sleep(50L);
        }
        List<String> spots = new ArrayList<String>();
        // Each child of the root is named by its method. A method id of -1 is listed as
        // unrecorded.
        for (Iterator<CallTreeNode> spot = hotspots.get(0).getRoot().getChildren(); spot.hasNext(); ) {
            Long method = spot.next().getKey().getMethodId();
            spots.add(method.longValue() == -1L ? "unrecorded" : window.getMainView().getMethod(method).getName());
        }
        assertTrue(spots.contains("allocate") && spots.contains("unrecorded"), spots.toString());

        // Take Heap Snapshot for Selection asks for the instances of a class by the id of the recorded objects
        ClassStats string = null;
        // Keeps the last live ClassStats named java.lang.String.
        for (ClassStats stats : memory.getLiveObjects()) {
            string = name(stats).equals("java.lang.String") ? stats : string;
        }
        final ClassStats selected = string;
        RecordInfo all = onEventThread(() -> heapWalker.getRecordInfo());
        onEventThread(() -> {
            // Sends an objects request for that one class, with a class list view of it.
            heapWalker.sendRequest(new ObjectsRequest(0, Collections.singletonList(selected), true), new ClassListView(new ClassStats[] {selected}, false, heapWalker));
            return null;
        });
        Components.click(Components.await(Dialog.class, "New Object Set"), "OK");
        RecordInfo instances = onEventThread(() -> heapWalker.getRecordInfo());
        // instances must be another RecordInfo object than the one read before the request, and it
        // must hold some objects.
        assertTrue(instances != all && instances.getCount() > 0, String.valueOf(instances));
    }

    /**
     * Shows the allocations of the recorded int arrays in the allocation tab, as "Show Allocation
     * Hot Spots for Selection" does for an int[] row of the recorded objects, and returns the first
     * node of its tree.
     */
    private Icons firstNodeOfIntArrays(final AbstractAllocationView2 tab) throws Exception {
        onEventThread(new Callable<Object>() {
            public Object call() {
                // Starts recording int arrays, a HeapObject of kind INT_ARRAY with id 0, in LIVE
                // liveness. The call must report success.
                assertTrue(tab.startRecordingClasses(new HeapObject[] {new HeapObject(HeapKind.INT_ARRAY, 0L)}, LivenessType.LIVE));
                return null;
            }
        });
        Icons first = null;
        // Polls at most 1200 times 100 ms and returns null if the tree's root still has no child.
        for (int i = 0; i < 1200 && first == null; i++) {
            Thread.sleep(100L);
            first = onEventThread(new Callable<Icons>() {
                public Icons call() {
                    TreeModel tree = ((AbstractAllocationTreeView)tab.getViewPanel()).getTreePanel().getActivePanel().getModel();
                    return tree.getChildCount(tree.getRoot()) == 0 ? null : (Icons)tree.getChild(tree.getRoot(), 0);
                }
            });
        }
        return first;
    }

    /** Presses Record Memory (F7). */
    private void recordAllocations() throws Exception {
        onEventThread(new Callable<Object>() {
            public Object call() {
                // A throwaway JButton bound to the action is clicked, so the action runs as it
                // does when pressed in the window.
                new JButton(memory.getMemoryRecordAction()).doClick();
                return null;
            }
        });
    }

    /**
     * Asks for the recorded objects, as the view does while it is shown, until the live or the
     * freed ones hold the class; returns their class names.
     */
    private Set<String> awaitRecorded(ListenerRegistry registry, final boolean live, String className) throws Exception {
        // Each of at most 1200 rounds requests new counts while the session runs, then waits for
        // their events, sleeps 100 ms and collects the class names on the event thread. The
        // failure message lists the names seen last.
        Set<String> names = new TreeSet<String>();
        for (int i = 0; i < 1200 && !names.contains(className); i++) {
            if (registry.isSessionRunning()) {
                registry.requestLiveSnapshot();
                registry.getCommunication().waitForPendingEvents();
            }
            Thread.sleep(100L);
            names = onEventThread(new Callable<Set<String>>() {
                public Set<String> call() {
                    Set<String> result = new TreeSet<String>();
                    for (ClassStats stats : live ? memory.getLiveObjects() : memory.getSnapshotObjects()) {
                        result.add(stats.getName(window.getMainView().getClassTable()));
                    }
                    return result;
                }
            });
        }
        assertTrue(names.contains(className), className + " not in " + names);
        return names;
    }

    /**
     * invokeAndWait blocks until the task has run on the event thread, and it must not be called
     * from that thread. The value goes back through a list because the Runnable cannot assign a
     * local variable. A checked exception from the task is wrapped in IllegalStateException, which
     * invokeAndWait passes on as an InvocationTargetException.
     */
    static <T> T onEventThread(final Callable<T> task) throws Exception {
        final List<T> result = new ArrayList<T>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.add(task.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return result.get(0);
    }
}
