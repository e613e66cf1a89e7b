/*
 * Drives the live views of a session window connected to the agent that ListenerRegistryTest
 * starts in this JVM: telemetry, class tracker, CPU trees, call graph, threads and monitors. setUp
 * opens the session and tearDown closes it. The tests work the views on the event thread through
 * their actions, menus and dialogs. Answers from the agent arrive asynchronously, so the tests
 * poll in 100 ms steps up to a bound. They also call waitForAnswers, which waits for the
 * communication's pending events and then drains the event queue. The helpers view,
 * telemetryViews, topNodes and topValues read the views and their tree models.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.core.heap.Bookmark;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.BookmarkKind;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ObjectRecord;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.model.Series;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.core.model.ThreadNode;
import com.zendeno.frontend.callgraph.wizard.CallGraphFrame;
import com.zendeno.frontend.calltree.AbstractTreeView;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.classtracker.options.ClassTrackerView;
import com.zendeno.frontend.classtracker.options.TrackedItemRenderer;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.hotspots.CpuTreeView;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.threads.DeadlockPanel;
import com.zendeno.frontend.threads.DeadlockView;
import com.zendeno.frontend.threads.MonitorHistoryView;
import com.zendeno.frontend.threads.MonitorUsageStatisticsView;
import com.zendeno.frontend.threads.ThreadMonitorView;
import com.zendeno.frontend.threads.UsagesFilter;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.ViewEventListener;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.ui.panel.columns.ProfileColumn;
import com.zendeno.frontend.ui.panel.tools.LayoutAction;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.views.TelemetryView;
import com.zendeno.frontend.views.ThreadsView;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.views.actions.ClassTrackerRecordAction;
import com.zendeno.frontend.views.threads.ThreadListView;
import com.zendeno.frontend.views.telemetry.TelemetryChart;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The live views of a session on the stand-in agent: telemetry, CPU, threads and monitors.
 */
class LiveViewsTest {
    @TempDir
    Path dir;

    private SessionWindow window;

    /**
     * Every test starts with the session open; the assertion fails the test if opening does not
     * succeed.
     */
    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        window = ListenerRegistryTest.createWindow(dir, "live");
        assertTrue(ListenerRegistryTest.open(window.getSnapshotController()));
    }

    /**
     * Closes the session opened in setUp and clears the install home set by createWindow.
     */
    @AfterEach
    void tearDown() {
        window.getSnapshotController().closeSession();
        System.clearProperty("zendeno.home");
    }

    /**
     * Checks that seven telemetry views exist and that the heap's first value is positive. It also
     * checks that class counts are sampled at the heap's times.
     */
    @Test
    void telemetryShowsEachKindWithItsValuesAtTheSampleTimes() throws Exception {
        Map<String, ProfileColumn> views = telemetryViews();
        assertTrue(views.keySet().containsAll(Arrays.asList("Heap", "Object Count", "Object Count Table", "Classes", "Threads", "CPU Load", "GC Activity")),
                views.keySet().toString());
        Series heap = views.get("Heap").getStats().getSelected();
        assertTrue(heap.getData().getArray()[0] > 0);
        // the class counts are placed at the same times as the heap, a second or so apart
        Series classes = views.get("Classes").getStats().getSelected();
        // Only the first two times are compared, as the arrays may be longer than the filled
        // count; telemetryViews has already waited for two heap samples.
        assertArrayEquals(Arrays.copyOf(heap.getData().getTimes(), 2), Arrays.copyOf(classes.getData().getTimes(), 2));
        assertTrue(heap.getData().getTimes()[1] - heap.getData().getTimes()[0] > 500);
    }

    @Test
    void objectCountShowsRecordedObjectsCreatedOnlyWhileAllocationsAreRecorded() throws Exception {
        // The allocation warning is switched off before the record button is used below.
        ConfigStore.getInstance().getBrowserSettings().getNotificationSettings().setAllocationWarningEnabled(false);
        Series created = null;
        // Picks the series whose kind text starts with Recorded objects created; if several match,
        // the last one wins.
        for (Iterator<Series> series = telemetryViews().get("Object Count").getStats().iterateChildren(); series.hasNext(); ) {
            Series next = series.next();
            created = next.getKind().toString().startsWith("Recorded objects created") ? next : created;
        }
        // Waits up to five seconds for at least three samples, then checks that all of them are
        // zero while nothing is recorded.
        for (int i = 0; i < 50 && created.getData().getCount() < 3; i++) {
            Thread.sleep(100L);
        }
        int before = created.getData().getCount();
        assertTrue(before >= 3);
        assertEquals(0, Arrays.stream(Arrays.copyOf(created.getData().getArray(), before)).max().getAsInt());

        // A button built on the memory record action, so doClick fires that action on the event
        // thread. The first click starts recording and the second stops it.
        final JButton record = new JButton(window.getMainView().lookup(RecordHolder.class).getMemoryRecordAction());
        SwingUtilities.invokeAndWait(() -> record.doClick());
        // Waits up to five seconds for the newest sample to turn nonzero. Recording is stopped
        // before that last value is asserted.
        for (int i = 0; i < 50 && created.getData().getArray()[created.getData().getCount() - 1] == 0; i++) {
            Thread.sleep(100L);
        }
        SwingUtilities.invokeAndWait(() -> record.doClick());
        assertTrue(created.getData().getArray()[created.getData().getCount() - 1] > 0);
    }

    /**
     * Adds a bookmark at the middle of the heap chart's time range and asks the chart for tooltips
     * at two x positions.
     */
    @Test
    void chartsShowTheSessionsBookmarksAtTheirTimes() throws Exception {
        final ProfileColumn heap = telemetryViews().get("Heap");
        // Integer average of the first and last time; for example, (1000 + 3000) / 2 = 2000.
        final int middle = (heap.getStats().getMinTime() + heap.getStats().getMaxTime()) / 2;
        final String[] descriptions = new String[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.getMainView().addBookmark(new Bookmark(BookmarkKind.ALLOCATION_RECORDING_STARTED, middle));
                // The chart is the first JPanel in the view that is a ViewEventListener. Giving it
                // a size and painting it once lays out the axis that the tooltip lookup uses.
                JPanel chart = Components.find(heap, JPanel.class, panel -> panel instanceof ViewEventListener);
                chart.setSize(845, 400);
                chart.paint(new BufferedImage(845, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
                // the axis runs from x = 35 to 835, so the middle time is at 435
                descriptions[0] = chart.getToolTipText(new MouseEvent(chart, 0, 0L, 0, 435, 200, 0, false));
                // x = 200 is far from the bookmark at x = 435, and the chart gives no tooltip
                // there.
                descriptions[1] = chart.getToolTipText(new MouseEvent(chart, 0, 0L, 0, 200, 200, 0, false));
            }
        });
        assertEquals("Allocation recording started", descriptions[0]);
        assertNull(descriptions[1]);
    }

    @Test
    void exportOfAChartListsTheSessionsBookmarks() throws Exception {
        final ProfileColumn heap = telemetryViews().get("Heap");
        final File file = new File(dir.toFile(), "heap.html");
        SwingUtilities.invokeAndWait(() -> {
            // The bookmark sits at the last sample time, and its description contains the
            // characters < and &.
            Bookmark bookmark = new Bookmark(BookmarkKind.USER, heap.getStats().getMaxTime());
            bookmark.setDescription("heap < 10 MB & rising");
            window.getMainView().addBookmark(bookmark);
            // The heap chart's export writes an HTML file on the event thread, after the bookmark
            // has been added.
            heap.getDataSource().export(new ViewEvents(new ViewEvents.Options(false), file));
        });
        String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The description appears escaped, with &lt; and &amp;, below the Bookmarks heading.
        assertTrue(html.contains("<b>Bookmarks:</b>") && html.contains(": heap &lt; 10 MB &amp; rising<br />"), html);
    }

    @Test
    void classTrackerChartsTheCountsOfATrackedClassAsTheyAreAskedFor() throws Exception {
        final RecordHolder memory = window.getMainView().lookup(RecordHolder.class);
        // An object snapshot is requested first so that the memory views hold the class list in
        // which java.lang.String is looked up.
        window.getSnapshotController().requestObjectSnapshot();
        waitForAnswers();
        ClassStats string = null;
        for (ClassStats stats : memory.getAllObjects()) {
            if ("java.lang.String".equals(stats.getName(window.getMainView().getClassNames()))) {
                string = stats;
            }
        }
        final ClassSelection selection = new ClassSelection(new HeapObject[] {string}, window.getMainView().getClassNames());
        ClassTrackerView tracker = null;
        for (DockableView view : memory.getViews()) {
            if (view instanceof ClassTrackerView) {
                tracker = (ClassTrackerView)view;
            }
        }
        final ClassTrackerView view = tracker;
        // The tracker's chart, from which the counts are read at the end.
        final TelemetryChart chart = Components.find(view, TelemetryChart.class);
        // the combo of the tracked items paints while nothing is tracked yet
        SwingUtilities.invokeAndWait(() -> {
            // The combo is found by its TrackedItemRenderer and painted into a small off-screen
            // image while its list is still empty.
            JComboBox items = Components.find(view, JComboBox.class, combo -> combo.getRenderer() instanceof TrackedItemRenderer);
            items.getUI().paint(new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB).getGraphics(), items);
        });
        // Two rounds of startRecording plus refresh, each waited out, give the chart one sample of
        // String per round.
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // "Add Selection To Class Tracker" starts recording; each auto-update refreshes
                    view.startRecording(selection, ObjectFilter.ALL_OBJECTS, null);
                    view.refresh();
                }
            });
            waitForAnswers();
        }
        Series counts = chart.getData().getChildren().values().iterator().next();
        assertEquals("java.lang.String", counts.getKind().getLabel());
        // Two rounds give two values, and the second count of String objects is above 100.
        assertEquals(2, counts.getData().getCount());
        assertTrue(counts.getData().getArray()[1] > 100);
    }

    @Test
    void classTrackerRecordsNoAllocationsWhenItsOptionsAreCancelled() throws Exception {
        // The tracker's record button is found by its ClassTrackerRecordAction.
        ClassTrackerView tracker = view(RecordHolder.class, ClassTrackerView.class);
        // the record button of the tracker's notice opens its options dialog, which the user cancels
        final JButton record = Components.find(tracker, JButton.class, button -> button.getAction() instanceof ClassTrackerRecordAction);
        // Clicked through invokeLater so that this thread is free to wait for the options dialog
        // the click opens and to cancel it.
        SwingUtilities.invokeLater(record::doClick);
        final Dialog options = Components.await(Dialog.class, "Class Tracker Options");
        SwingUtilities.invokeAndWait(() -> Components.button(options, "Cancel").doClick());
        // After Cancel, no allocation recording runs; the flag is read on the event thread.
        assertFalse(MemoryViewsTest.onEventThread(window.getSnapshotController()::isRecordingAllocations));
    }

    @Test
    void cpuViewsShowTheTreesOfTheThreadChosenInTheThreadHistory() throws Exception {
        final FrontendHolder cpu = window.getMainView().lookup(FrontendHolder.class);
        final List<DockableView> views = cpu.getViews();
        // Requests data so that the CPU view's thread list contains the workload's allocator
        // thread.
        window.getSnapshotController().requestData();
        waitForAnswers();
        final ThreadRecord allocator = thread(cpu, "workload-allocator");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // F8, then "Show Call Tree For Selected Thread" on the thread's row
                cpu.getProfileAction().actionPerformed(new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "F8"));
                cpu.getThreadSelection().selectThread(allocator);
            }
        });
        awaitCpuData(cpu);
        SwingUtilities.invokeAndWait(cpu::showCallTree);
        waitForAnswers();
        // Index 0 of the CPU views is the call tree and index 1 the hot spots, as in the other
        // tests of this class.
        assertEquals(Arrays.asList("java.lang.Thread.run()"), topNodes((AbstractTreeView)views.get(0)));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                cpu.showHotSpots();
            }
        });
        waitForAnswers();
        List<String> hotSpots = topNodes((AbstractTreeView)views.get(1));
        assertTrue(hotSpots.contains("com.zendeno.agent.Workload.fibonacci()"), hotSpots.toString());
        // A method of the JDK's reference handler thread does not appear, consistent with the hot
        // spots covering only the chosen thread.
        assertFalse(hotSpots.contains("java.lang.ref.Reference.waitForReferencePendingList()"), hotSpots.toString());
    }

    @Test
    void cpuViewsShowTheRecordNoticeAfterStartAndGrowOnlyWhileCpuDataIsRecorded() throws Exception {
        final FrontendHolder cpu = window.getMainView().lookup(FrontendHolder.class);
        final AbstractTreeView hotSpots = (AbstractTreeView)cpu.getViews().get(1);
        // the session's settings do not record CPU data on startup
        assertEquals("recordNotice", MemoryViewsTest.onEventThread(((AbstractTreeView)cpu.getViews().get(0))::getViewState));
        final ActionEvent f8 = new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "F8");
        SwingUtilities.invokeAndWait(() -> cpu.getProfileAction().actionPerformed(f8));
        awaitCpuData(cpu);
        // With recording on, the hot spot times add up to a positive value. After the second F8,
        // the sum is taken as the stopped value.
        assertTrue(hotSpotTime(cpu, hotSpots) > 0L);
        SwingUtilities.invokeAndWait(() -> cpu.getProfileAction().actionPerformed(f8));
        long stopped = hotSpotTime(cpu, hotSpots);
        // a telemetry sample later, the times have stayed
        Series heap = telemetryViews().get("Heap").getStats().getSelected();
        int samples = heap.getData().getCount();
        // Waits up to five seconds for the heap sample count to grow by one, so that time has
        // passed since the stop.
        for (int i = 0; i < 50 && heap.getData().getCount() == samples; i++) {
            Thread.sleep(100L);
        }
        assertEquals(stopped, hotSpotTime(cpu, hotSpots));
    }

    /** Waits until the hot spots hold CPU data, which the agent records from Record CPU Data (F8) on. */
    private void awaitCpuData(FrontendHolder cpu) throws Exception {
        // Up to 50 rounds: each asks for fresh hot spots through hotSpotTime, waits for the answer
        // and sleeps 100 ms. It does not fail on timeout; the caller's assertion does.
        for (int i = 0; i < 50 && hotSpotTime(cpu, (AbstractTreeView)cpu.getViews().get(1)) == 0L; i++) {
            Thread.sleep(100L);
        }
    }

    /** The sum of the inherent times of the hot spots, once the agent has answered the view's next request. */
    private long hotSpotTime(FrontendHolder cpu, AbstractTreeView hotSpots) throws Exception {
        // showHotSpots sends the view's request, and waitForAnswers lets the answer reach the tree
        // before the top-level values are summed, for example 30 + 12 + 5 = 47.
        SwingUtilities.invokeAndWait(cpu::showHotSpots);
        waitForAnswers();
        return topValues(hotSpots, false).stream().mapToLong(Long::longValue).sum();
    }

    /**
     * Checks the default descending order by inherent time, then the invocation and name sorts
     * from the view menu.
     */
    @Test
    void hotSpotsAreSortedByInherentTimeOrByTheColumnChosenInTheViewMenu() throws Exception {
        final FrontendHolder cpu = window.getMainView().lookup(FrontendHolder.class);
        final AbstractTreeView hotSpots = (AbstractTreeView)cpu.getViews().get(1);
        SwingUtilities.invokeAndWait(() -> cpu.getProfileAction().actionPerformed(new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "F8")));
        // the next auto-updates, until several methods have been sampled
        for (int i = 0; i < 50 && topValues(hotSpots, false).size() < 5; i++) {
            SwingUtilities.invokeAndWait(cpu::showHotSpots);
            waitForAnswers();
        }
        assertDescending(topValues(hotSpots, false));
        // View > Sort by invocations, then by hot spot
        SwingUtilities.invokeAndWait(() -> hotSpots.getSortActions()[2].actionPerformed(null));
        assertDescending(topValues(hotSpots, true));
        SwingUtilities.invokeAndWait(() -> hotSpots.getSortActions()[0].actionPerformed(null));
        List<String> methods = MemoryViewsTest.onEventThread(() -> topNodes(hotSpots));
        List<String> sorted = new ArrayList<String>(methods);
        Collections.sort(sorted);
        assertEquals(sorted, methods);
    }

    @Test
    void callTreeIsSortedByTimeOrByTheColumnChosenInTheViewMenu() throws Exception {
        final FrontendHolder cpu = window.getMainView().lookup(FrontendHolder.class);
        final AbstractTreeView callTree = (AbstractTreeView)cpu.getViews().get(0);
        SwingUtilities.invokeAndWait(() -> cpu.getProfileAction().actionPerformed(new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "F8")));
        // At least three top-level calls are needed before the order is checked.
        for (int i = 0; i < 50 && topValues(callTree, false).size() < 3; i++) {
            SwingUtilities.invokeAndWait(cpu::showCallTree);
            waitForAnswers();
        }
        assertDescending(topValues(callTree, false));
        // View > Sort by invocations
        SwingUtilities.invokeAndWait(() -> callTree.getSortActions()[2].actionPerformed(null));
        assertDescending(topValues(callTree, true));
    }

    @Test
    void sessionWindowKeepsTheButtonsOfTheCpuViewWhileACallGraphIsCreatedAndDropsThemInTheHeapWalker() throws Exception {
        final FrontendHolder cpu = window.getMainView().lookup(FrontendHolder.class);
        SwingUtilities.invokeAndWait(() -> {
            // The window is shown here so that its toolbar holds the CPU view's buttons; the
            // finally block disposes it.
            window.showWindow();
            cpu.getProfileAction().actionPerformed(new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "F8"));
            cpu.showCallTree();
        });
        try {
            // The call graph button is the toolbar button that has a CallGraphFrame.OpenAction
            // listener.
            final AbstractButton callGraph = MemoryViewsTest.onEventThread(() -> Components.find(window.getToolBar(), AbstractButton.class,
                    button -> Arrays.stream(button.getActionListeners()).anyMatch(listener -> listener instanceof CallGraphFrame.OpenAction)));
            // Uses invokeLater so that this thread is free to wait for the wizard, which
            // Components.await finds by its title.
            SwingUtilities.invokeLater(callGraph::doClick);
            final Dialog wizard = Components.await(Dialog.class, "Create call graph");
            SwingUtilities.invokeAndWait(() -> Components.button(wizard, "Next >").doClick());
            // the second page fills its table with the nodes of the graph
            final JTable nodes = Components.find(wizard, JTable.class);
            // Waits up to ten seconds for the second page's table to fill while the wizard is
            // still open.
            for (int i = 0; i < 100 && MemoryViewsTest.onEventThread(nodes::getRowCount) == 0; i++) {
                Thread.sleep(100L);
            }
            assertTrue(MemoryViewsTest.onEventThread(() -> callGraph.getParent() == window.getToolBar()));
            SwingUtilities.invokeAndWait(() -> Components.button(wizard, "Cancel").doClick());
            // the heap walker has its buttons on a toolbar of its own
            SwingUtilities.invokeAndWait(() -> window.getMainView().lookup(HeapSession.class).showView());
            // Showing the heap walker removes the CPU view's button from the session toolbar, so
            // the button's parent becomes null.
            assertNull(MemoryViewsTest.onEventThread(callGraph::getParent));
        } finally {
            SwingUtilities.invokeAndWait(() -> window.getFrame().dispose());
        }
    }

    @Test
    void callTreeViewFilterKeepsTheCallsThatLeadToTheMethod() throws Exception {
        final FrontendHolder cpu = window.getMainView().lookup(FrontendHolder.class);
        final CpuTreeView callTree = (CpuTreeView)cpu.getViews().get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                cpu.getProfileAction().actionPerformed(new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "F8"));
                cpu.showCallTree();
            }
        });
        waitForAnswers();
        // The editable combo in the call tree view is its view filter, and fibonacci is set as its
        // value.
        final JComboBox filter = Components.find(callTree, JComboBox.class, combo -> combo.isEditable());
        SwingUtilities.invokeAndWait(() -> filter.setSelectedItem("fibonacci"));
        // the next auto-updates, as the window is not on the screen, until the method has been sampled
        // and the tree that the earlier recording left has been filtered
        for (int i = 0; i < 100 && !topNodes(callTree).equals(Arrays.asList("java.lang.Thread.run()")); i++) {
            Thread.sleep(100L);
            SwingUtilities.invokeAndWait(callTree::refresh);
            waitForAnswers();
        }
        // only the calls that lead to the method are left, and they can be expanded at once
        assertEquals(Arrays.asList("java.lang.Thread.run()"), topNodes(callTree));
        assertTrue(callTree.getTreeAction().isEnabled());
    }

    @Test
    void showGlobalFiltersOfTheViewFiltersMenuOpensTheSessionSettings() throws Exception {
        final FrontendHolder cpu = window.getMainView().lookup(FrontendHolder.class);
        final CpuTreeView callTree = (CpuTreeView)cpu.getViews().get(0);
        SwingUtilities.invokeAndWait(cpu::showCallTree);
        // The call tree's Reset View Filters menu holds the Show Global Filters entry in its
        // popup.
        final JMenu reset = Components.find(callTree, JMenu.class, menu -> "Reset View Filters".equals(menu.getText()));
        // Uses invokeLater because the entry opens the Session Settings dialog. The test passes
        // once that dialog shows up and is cancelled.
        SwingUtilities.invokeLater(() -> Components.button(reset.getPopupMenu(), "Show Global Filters").doClick());
        Components.click(Components.await(Dialog.class, "Session Settings"), "Cancel");
    }

    @Test
    void setAsRootShowsOnlyTheChosenCallsAndShowWholeTreePutsThemBackInTheirPlace() throws Exception {
        final FrontendHolder cpu = window.getMainView().lookup(FrontendHolder.class);
        final CpuTreeView callTree = (CpuTreeView)cpu.getViews().get(0);
        SwingUtilities.invokeAndWait(() -> cpu.getProfileAction().actionPerformed(new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "F8")));
        // a call below a top-level call that has calls of its own, which Set As Root takes
        final Icons[] chosen = new Icons[1];
        // Up to 100 rounds of fetching the call tree, until some top-level call has a child that
        // is not a leaf.
        for (int i = 0; i < 100 && chosen[0] == null; i++) {
            SwingUtilities.invokeAndWait(cpu::showCallTree);
            waitForAnswers();
            SwingUtilities.invokeAndWait(() -> {
                TreeModel model = callTree.getTreeContainer().getActivePanel().getTree().getModel();
                for (int top = 0; top < model.getChildCount(model.getRoot()) && chosen[0] == null; top++) {
                    Icons call = (Icons)model.getChild(model.getRoot(), top);
                    for (int child = 0; child < call.getChildCount() && chosen[0] == null; child++) {
                        // For a leaf child, chosen is set back to null; the loops stop at the
                        // first child that has calls of its own.
                        chosen[0] = call.getChildAt(child).isLeaf() ? null : (Icons)call.getChildAt(child);
                    }
                }
            });
        }
        final Icons parent = (Icons)chosen[0].getParent();
        // The caller's children are copied now so that their order can be compared after the whole
        // tree is shown again.
        final List<TreeNode> calls = Collections.list(parent.children());
        // the view's two entries, as chosen for the tree that they work on
        final JTree tree = callTree.getTreeContainer().getActivePanel().getTree();
        final Map<String, Action> entries = new HashMap<String, Action>();
        // The view's menu items are mapped by their text, so the two actions are looked up by
        // name.
        for (JMenuItem item : callTree.getMenuItems()) {
            entries.put(item.getText(), item.getAction());
        }
        SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionPath(new TreePath(chosen[0].getPath()));
            entries.get("Set As Root").actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, null));
        });
        final String text = chosen[0].toString();
        // After Set As Root, the only top-level node is the chosen call. Its name is the text
        // after the last space, the same cut that topNodes makes.
        assertEquals(Arrays.asList(text.substring(text.lastIndexOf(' ') + 1)), MemoryViewsTest.onEventThread(() -> topNodes(callTree)));
        SwingUtilities.invokeAndWait(() -> entries.get("Show Whole Tree").actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, null)));
        // the chosen call is among the calls of its caller again, in its place
        assertEquals(calls, Collections.list(parent.children()));
    }

    @Test
    void callGraphOpensWithTheChosenMethodAndItsCallersAndCallees() throws Exception {
        final FrontendHolder cpu = window.getMainView().lookup(FrontendHolder.class);
        SwingUtilities.invokeAndWait(() -> cpu.getProfileAction().actionPerformed(new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "F8")));
        // the wizard lists the methods sampled when it opens, so the workload's recursive method first
        final AbstractTreeView hotSpots = (AbstractTreeView)cpu.getViews().get(1);
        // Waits up to 30 seconds for fibonacci to appear among the hot spots, refreshing them
        // through hotSpotTime on each round.
        for (int i = 0; i < 300 && !topNodes(hotSpots).contains("com.zendeno.agent.Workload.fibonacci()"); i++) {
            Thread.sleep(100L);
            hotSpotTime(cpu, hotSpots);
        }
        final CallGraphFrame[] frame = new CallGraphFrame[1];
        // The frame is built on the event thread and started with invokeLater, so this thread is
        // free to wait for the wizard that start opens.
        SwingUtilities.invokeAndWait(() -> frame[0] = new CallGraphFrame(window, cpu));
        SwingUtilities.invokeLater(frame[0]::start);
        // the options as they are, then the workload's recursive method as the node to start with
        final Dialog wizard = Components.await(Dialog.class, "Create call graph");
        SwingUtilities.invokeAndWait(() -> Components.button(wizard, "Next >").doClick());
        final JTable nodes = Components.find(wizard, JTable.class);
        final int[] row = {-1};
        for (int i = 0; i < 300 && row[0] < 0; i++) {
            Thread.sleep(100L);
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < nodes.getRowCount(); r++) {
                    // The wizard's table lists the method without the () that the tree nodes show;
                    // the matching row is selected before Finish.
                    if ("com.zendeno.agent.Workload.fibonacci".equals(String.valueOf(nodes.getValueAt(r, 0)))) {
                        row[0] = r;
                        nodes.setRowSelectionInterval(r, r);
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> Components.button(wizard, "Finish").doClick());
        for (int i = 0; i < 100 && !frame[0].isShowing(); i++) {
            Thread.sleep(100L);
        }
        // one row of boxes with its margins is 85 pixels high; the callers form a row above, once the graph has arrived
        Dimension graph = null;
        // One row of boxes is 85 pixels high, so a height above 150 needs a second row (2 × 85 =
        // 170). The loop polls for up to 30 seconds. Each time it reads the preferred size of the
        // component that is a LayoutAction.LayoutListener.
        for (int i = 0; i < 300 && (graph == null || graph.height <= 150); i++) {
            Thread.sleep(100L);
            graph = MemoryViewsTest.onEventThread(() -> Components.find(frame[0].getContentPane(), JComponent.class, c -> c instanceof LayoutAction.LayoutListener).getPreferredSize());
        }
        // The frame is disposed before the assertion, so it is closed even when the check fails.
        SwingUtilities.invokeAndWait(frame[0]::dispose);
        assertTrue(graph.height > 150, graph.toString());
    }

    @Test
    void threadMonitorListsThreadsInTheAgentsOrderUnlessSortedByName() throws Exception {
        ThreadMonitorView monitor = view(ThreadsView.class, ThreadMonitorView.class);
        window.getSnapshotController().requestData();
        waitForAnswers();
        waitForAnswers();
        // Unsorted, the first row is main, in the order in which the agent lists the threads.
        assertEquals("main", monitor.getTable().getValueAt(0, 0));
        monitor.getMonitorModel().setSortedByName(true);
        window.getSnapshotController().requestData();
        waitForAnswers();
        waitForAnswers();
        // Sorted by name, '_' (95) comes before any lowercase letter (97 and up) in string order,
        // so the agent's connection thread precedes main.
        assertEquals("_zendeno_agent_connection", monitor.getTable().getValueAt(0, 0));
    }

    @Test
    void threadHistoryGrowsWithEachSnapshotAndFiltersThreadsByName() throws Exception {
        ThreadListView history = view(ThreadsView.class, ThreadListView.class);
        window.getSnapshotController().requestData();
        waitForAnswers();
        // Requests data up to 100 times, until the history's origin is positive.
        for (int i = 0; i < 100 && history.getOrigin() <= 0; i++) {
            window.getSnapshotController().requestData();
            waitForAnswers();
        }
        int firstEnd = history.getEndTime();
        // the bars start when the agent first saw the threads, not at the start of its JVM
        assertTrue(history.getOrigin() > 0);
        // After 300 ms, one more request has to push the end time past the one recorded before.
        Thread.sleep(300L);
        window.getSnapshotController().requestData();
        waitForAnswers();
        assertTrue(history.getEndTime() > firstEnd);

        final JComboBox names = Components.find(Components.find(history, UsagesFilter.class), JComboBox.class, combo -> combo.isEditable());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A wildcard pattern in the editable name filter of the view's UsagesFilter.
                names.setSelectedItem("workload*");
            }
        });
        waitForAnswers();
        TreeModel rows = history.getModel();
        // Exactly five rows remain, and each is a thread whose name starts with workload-.
        assertEquals(5, rows.getChildCount(rows.getRoot()));
        for (int i = 0; i < 5; i++) {
            assertTrue(((ThreadNode)rows.getChild(rows.getRoot(), i)).getName().startsWith("workload-"));
        }
    }

    @Test
    void monitorStatisticsGroupedByThreadsListTheBlockedThreadsOfTheWorkload() throws Exception {
        final MonitorUsageStatisticsView statistics = view(ThreadsView.class, MonitorUsageStatisticsView.class);
        final Properties options = new Properties();
        // type=threads is the grouping option. applyProperties is called with it and null on the
        // event thread.
        options.setProperty("type", "threads");
        Thread.sleep(500L);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the grouping that the view's options dialog or a command-line export chooses
                statistics.getDataSource().applyProperties(options, null);
            }
        });
        waitForAnswers();
        waitForAnswers();
        // The grouped table is found as the one with five columns whose first column is named
        // threads; its column 2 is then Block duration.
        JTable table = Components.find(statistics, JTable.class, shown -> shown.getColumnCount() == 5 && shown.getColumnName(0).equals("threads"));
        List<Object> threads = new ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            threads.add(table.getValueAt(row, 0));
        }
        assertTrue(threads.contains("workload-deadlock-1"), threads.toString());
        assertEquals("Block duration", table.getColumnName(2));
    }

    @Test
    void monitorUsageHistoryListsEachMonitorEventOnce() throws Exception {
        final MonitorHistoryView history = view(ThreadsView.class, MonitorHistoryView.class);
        // three updates at least, and more until the first events have ended
        for (int i = 0; i < 50 && (i < 3 || MemoryViewsTest.onEventThread(() -> history.getHistory().isEmpty())); i++) {
            Thread.sleep(300L);
            SwingUtilities.invokeAndWait(() -> history.update());
            waitForAnswers();
        }
        // the workload's deadlocked threads stay blocked, its consumer waits again and again
        List<ObjectRecord> events = MemoryViewsTest.onEventThread(() -> new ArrayList<ObjectRecord>(history.getHistory()));
        Set<String> distinct = new HashSet<String>();
        for (ObjectRecord event : events) {
            // Each event is keyed by getTotalSize and getId; a key seen twice fails the test and
            // names the repeated total size.
            assertTrue(distinct.add(event.getTotalSize() + " " + event.getId()), "twice: thread " + event.getTotalSize());
        }
        assertFalse(events.isEmpty());
    }

    @Test
    void threadDumpIsShownWithTheDeadlocksInTheThreadsSection() throws Exception {
        final ThreadsView threads = window.getMainView().lookup(ThreadsView.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The thread dump action runs on the event thread. After two waits, the threads
                // section shows the deadlock view.
                window.getThreadDumpAction().actionPerformed(new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "dump"));
            }
        });
        waitForAnswers();
        waitForAnswers();
        assertTrue(threads.getCurrentView() instanceof DeadlockView);
        // below the deadlock of the workload, a line per thread and per frame of its stack
        DeadlockPanel panel = Components.find(threads.getCurrentView(), DeadlockPanel.class);
        // The panel must be taller than 40 lines of its font; with a 15 pixel line, for example,
        // that means more than 40 × 15 = 600 pixels.
        assertTrue(panel.getPreferredSize().height > 40 * panel.getFontMetrics(panel.getFont()).getHeight(), panel.getPreferredSize().toString());
    }

    /**
     * Returns the first CPU thread with exactly that name and fails with the name when none
     * matches.
     */
    private static ThreadRecord thread(FrontendHolder cpu, String name) {
        for (ThreadRecord thread : cpu.getThreads()) {
            if (name.equals(thread.getThreadName())) {
                return thread;
            }
        }
        throw new AssertionError(name);
    }

    /** The methods of the top level of a view's tree, without their values. */
    /** The view of that type in the window's section of that class. */
    private <V> V view(Class<? extends ViewGroup> section, Class<V> type) {
        // Returns the first view of that type in the section, or null if there is none.
        for (DockableView view : window.getMainView().lookup(section).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static List<String> topNodes(AbstractTreeView view) {
        TreeModel model = view.getTreeContainer().getActivePanel().getTree().getModel();
        List<String> methods = new ArrayList<String>();
        for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
            // A text without a space gives lastIndexOf -1, so substring(0) keeps it whole;
            // otherwise only the part after the last space remains.
            String text = model.getChild(model.getRoot(), i).toString();
            methods.add(text.substring(text.lastIndexOf(' ') + 1));
        }
        return methods;
    }

    /** The inherent times, or the invocation counts, of the top level of a view's tree, in its order. */
    private static List<Long> topValues(final AbstractTreeView view, final boolean counts) throws Exception {
        // Read on the event thread; each top-level node's key supplies either its invocation count
        // or its value.
        return MemoryViewsTest.onEventThread(() -> {
            TreeModel model = view.getTreeContainer().getActivePanel().getTree().getModel();
            List<Long> values = new ArrayList<Long>();
            for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
                CallTreeNode.CallTreeNodeKey key = ((Icons)model.getChild(model.getRoot(), i)).getKey();
                values.add(counts ? key.getCount() : key.getValue());
            }
            return values;
        });
    }

    private static void assertDescending(List<Long> values) {
        // A reverse-sorted copy equal to the list means no value is larger than the one before it.
        // Ties such as [5, 5, 2] pass, and so does an empty list.
        List<Long> sorted = new ArrayList<Long>(values);
        sorted.sort(Collections.reverseOrder());
        assertEquals(sorted, values);
    }

    /** Waits until the agent has answered and the listeners on the event thread have the answers. */
    private void waitForAnswers() throws Exception {
        // First waits for the communication's pending events, then runs an empty task on the event
        // thread. That task returns only after every event queued before it has run.
        window.getSnapshotController().getCommunication().waitForPendingEvents();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** The telemetry views by their titles, once the heap has two samples. */
    private Map<String, ProfileColumn> telemetryViews() throws InterruptedException {
        Map<String, ProfileColumn> views = new HashMap<String, ProfileColumn>();
        for (DockableView view : window.getMainView().lookup(TelemetryView.class).getViews()) {
            views.put(((ProfileColumn)view).getTitle(), (ProfileColumn)view);
        }
        // Waits up to five seconds for two heap samples and returns anyway on timeout, leaving the
        // decision to the caller's checks. The map is keyed by each view's title.
        for (int i = 0; i < 50 && views.get("Heap").getStats().getSelected().getData().getCount() < 2; i++) {
            Thread.sleep(100L);
        }
        return views;
    }
}
