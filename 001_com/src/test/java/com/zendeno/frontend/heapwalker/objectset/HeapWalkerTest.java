/*
 * Drives a real session window on HPROF dumps, which HeapDumps.write generates with a given number
 * of items or a child JVM writes by running one of the nested program classes. setUp builds the
 * window on the event thread and keeps its object set controller. A Swing timer presses OK on
 * every showing dialog and records its message, so modal prompts never block a test. Test threads
 * read UI state only through onEventThread and poll with short sleeps until loading or agent
 * answers arrive. answers collects FieldRecord and GcRootsResponse frames for the checks of paths
 * to GC roots.
 */
package com.zendeno.frontend.heapwalker.objectset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.Frame;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.GcRootsResponse;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.requests.IdsRequest;
import com.zendeno.core.comm.requests.ObjectsRequest;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceTreeNode;
import com.app.client.ui.DescriptionArea;
import com.zendeno.frontend.Components;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.HprofOptionsPanel;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.comparison.HeapDumps;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.heap.views.ClassesView;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.heapwalker.objectview.ReferenceViewType;
import com.zendeno.frontend.heapwalker.references.ReferenceMode;
import com.zendeno.frontend.ui.panel.table.RowTable;
import com.zendeno.frontend.view.ClassListView;
import com.zendeno.frontend.views.HeapSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The heap walker of a session window on an HPROF heap dump: the classes of all objects, a class
 * selected as a new object set, and the history of the object sets.
 */
class HeapWalkerTest {
    /**
     * JUnit injects a fresh directory for each test; it holds the config, the install home and the
     * dump files.
     */
    @TempDir
    Path dir;

    /**
     * Both are assigned on the event thread in setUp and read there afterwards through
     * onEventThread.
     */
    private SessionWindow window;
    private HeapSessionController controller;
    private Timer dialogCloser;
    /**
     * Volatile because the test thread writes it and the timer reads it on the event thread; the
     * HPROF options checkbox is ticked only when it is false.
     */
    private volatile boolean keepUnreferenced;
    /**
     * Synchronized because the timer adds on the event thread while the test thread calls
     * contains; an entry is null for a dialog without a DescriptionArea.
     */
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    @BeforeEach
    void setUp() throws Exception {
        // Without a display the test is skipped rather than failed, before any field below is set.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the heap walker is part of a window; run under xvfb-run");
        // The install home lies inside the temporary directory; tearDown clears the property
        // again.
        System.setProperty("zendeno.home", dir.resolve("install").toString());
        new FrontendApplication(new ArrayList<File>());
        // The store is loaded from the empty temporary directory before the window and its session
        // are built.
        ConfigStore.loadFrom(dir.toFile());
        // invokeAndWait, not invokeLater, so that window and controller are set before setUp
        // returns and a test starts.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionConfig session = new SessionConfig();
                session.initDefaults();
                window = new SessionWindow(false, session, null);
                controller = window.getMainView().lookup(HeapSession.class).getObjectSetController();
            }
        });
        // The HPROF options and the choice of the view of a new object set are asked in modal
        // dialogs; they are confirmed as a user would with their OK buttons.
        dialogCloser = new Timer(100, new ActionListener() {
            // The timer fires on the event thread; a modal dialog keeps that thread dispatching
            // events, so the timer still runs while the dialog waits for input.
            public void actionPerformed(ActionEvent e) {
                for (Window dialog : Window.getWindows()) {
                    if (dialog instanceof JDialog && dialog.isShowing()) {
                        if (dialog instanceof HprofOptionsPanel) {
                            // Components.find takes a JCheckBox of the HPROF options dialog; it is
                            // set before OK so the loading uses that choice.
                            Components.find(dialog, JCheckBox.class).setSelected(!keepUnreferenced);
                        }
                        DescriptionArea message = Components.find(dialog, DescriptionArea.class);
                        messages.add(message == null ? null : message.getText());
                        // If no OK button is found the dialog stays open, and the next tick 100 ms
                        // later tries again and records its message once more.
                        clickOk(dialog);
                    }
                }
            }
        });
        dialogCloser.start();
    }

    @AfterEach
    void tearDown() {
        // dialogCloser is null when assumeFalse ended setUp before the timer was created.
        if (dialogCloser != null) {
            dialogCloser.stop();
        }
        System.clearProperty("zendeno.home");
    }

    /**
     * Depth-first search of the component tree for the first AbstractButton whose text is exactly
     * "OK". It returns true right after clicking it so the enclosing loops stop at one click, and
     * false when the tree holds no such button.
     */
    private static boolean clickOk(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && "OK".equals(((AbstractButton) component).getText())) {
                ((AbstractButton) component).doClick();
                return true;
            }
            if (component instanceof Container && clickOk((Container) component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the task on the event thread and waits for it. The result passes out through a
     * one-element array, since the anonymous Runnable cannot assign a local. A checked exception
     * is wrapped in IllegalStateException, which invokeAndWait rethrows as
     * InvocationTargetException. The cast back to T is unchecked.
     */
    private <T> T onEventThread(final Callable<T> task) throws Exception {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return (T) result[0];
    }

    /**
     * Polls the controller up to 200 times, 50 ms apart, about 10 s in all. A set counts as new by
     * identity: it must be non-null and not the same object as previous, so null for previous
     * accepts the first set.
     */
    private RecordInfo awaitObjectSet(final RecordInfo previous) throws Exception {
        for (int i = 0; i < 200; i++) {
            RecordInfo current = onEventThread(new Callable<RecordInfo>() {
                public RecordInfo call() {
                    return controller.getRecordInfo();
                }
            });
            if (current != null && current != previous) {
                return current;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no new object set");
    }

    /**
     * Opens a heap dump with the number of items in the window and waits for its object set.
     */
    private RecordInfo openDump(int itemCount) throws Exception {
        // The dump file is written into the temporary directory, and loadSnapshot must accept it.
        final File dump = HeapDumps.write(dir.toFile(), itemCount);
        assertTrue(onEventThread(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(window.loadSnapshot(dump));
            }
        }));
        return awaitObjectSet(null);
    }

    /**
     * The entry of the item class among the classes of the current object set, as the classes
     * view gets them.
     */
    private ClassStats itemClass() {
        return entry(HeapDumps.ITEM_CLASS);
    }

    /**
     * Linear search over the entries of the latest results, naming each through the main view's
     * class table; null when the current set has no such class, which the weak-reference test
     * relies on.
     */
    private ClassStats entry(String className) {
        for (ClassStats entry : controller.getLatestResults().getEntries()) {
            if (className.equals(entry.getName(window.getMainView().getClassTable()))) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The texts of the rows of the table in the current view, a line per row.
     */
    private List<String> rows() throws Exception {
        return rows(JTable.class);
    }

    /**
     * Takes from the current view the first table of the type that has at least one row. Each cell
     * goes through its renderer so the text matches what a user sees, falling back to
     * String.valueOf of the value for a renderer that is not a JLabel. Cells are joined by spaces
     * and trimmed, so cells "a" and "b" give "a b". No such table gives an empty list.
     */
    private List<String> rows(final Class<? extends JTable> type) throws Exception {
        return onEventThread(new Callable<List<String>>() {
            public List<String> call() {
                List<String> rows = new ArrayList<String>();
                JTable table = Components.find(controller.getViewHost().getOwnerView(), type, candidate -> candidate.getRowCount() > 0);
                for (int row = 0; table != null && row < table.getRowCount(); row++) {
                    StringBuilder text = new StringBuilder();
                    for (int column = 0; column < table.getColumnCount(); column++) {
                        Component cell = table.getCellRenderer(row, column).getTableCellRendererComponent(table, table.getValueAt(row, column), false, false, row, column);
                        text.append(cell instanceof JLabel ? ((JLabel) cell).getText() : String.valueOf(table.getValueAt(row, column))).append(' ');
                    }
                    rows.add(text.toString().trim());
                }
                return rows;
            }
        });
    }

    /**
     * Waits until a row of the current view holds the text.
     */
    private List<String> awaitRow(String text) throws Exception {
        // Retries up to 100 times, 50 ms apart, about 5 s. A row matches on any substring, and the
        // failure message shows the last rows read.
        List<String> rows = rows();
        for (int i = 0; i < 100 && rows.stream().noneMatch(row -> row.contains(text)); i++) {
            Thread.sleep(50);
            rows = rows();
        }
        assertTrue(rows.stream().anyMatch(row -> row.contains(text)), text + " in " + rows);
        return rows;
    }

    /**
     * The program whose heap dump the tests walk: three A, each with a B and a label, one of them
     * also held by a static field.
     */
    public static class Program {
        /**
         * Base gives each A an inherited String field, so the data view must show inherited fields
         * beside the A's own.
         */
        static class Base {
            String kind = "base";
        }

        static class A extends Base {
            B b = new B();
            String label;

            A(String label) {
                this.label = label;
            }
        }

        static class B {
            int weight = 42;
        }

        /**
         * held points at the second A, so that instance is reached from a static field directly
         * and the other two only through the list.
         */
        static A held;
        static final List<A> ALL = new ArrayList<A>();

        public static void main(String[] args) throws Exception {
            for (int i = 0; i < 3; i++) {
                ALL.add(new A("label-" + i));
            }
            held = ALL.get(1);
            // With live set to true, dumpHeap writes only reachable objects, into the file named
            // by the first argument.
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(args[0], true);
        }
    }

    /**
     * Opens the heap dump of the program in the window and waits for its object set.
     */
    private RecordInfo openProgram() throws Exception {
        // The child process runs the program's main with the dump path; exit code 0 means the dump
        // was written.
        final File dump = new File(dir.toFile(), "program.hprof");
        assertEquals(0, HeapDumps.java(dir.toFile(), Program.class.getName(), dump.getPath()).start().waitFor());
        assertTrue(onEventThread(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(window.loadSnapshot(dump));
            }
        }));
        return awaitObjectSet(null);
    }

    /**
     * A program that holds 40 objects only through weak references and has dropped 30 others;
     * its dump holds all objects, as jcmd GC.heap_dump -all writes it.
     */
    public static class WeakProgram {
        /**
         * Weak instances are reachable only through WeakReference objects, and Dropped instances
         * are not referenced at all after construction.
         */
        static class Weak {
        }

        static class Dropped {
        }

        static final List<WeakReference<Weak>> REFERENCES = new ArrayList<WeakReference<Weak>>();

        public static void main(String[] args) throws Exception {
            for (int i = 0; i < 40; i++) {
                REFERENCES.add(new WeakReference<Weak>(new Weak()));
                if (i < 30) {
                    new Dropped();
                }
            }
            // With live set to false, dumpHeap keeps unreachable objects, so all 40 Weak and 30
            // Dropped can be in the file.
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(args[0], false);
        }
    }

    /**
     * The same dump is loaded twice. With keep true the checkbox stays unticked and both classes
     * keep their counts; with keep false it is ticked and both classes are absent, so entry
     * returns null.
     */
    @Test
    void hprofOptionRemovesTheUnreferencedAndWeaklyReferencedObjectsOnlyWhenTicked() throws Exception {
        final File dump = new File(dir.toFile(), "weak.hprof");
        assertEquals(0, HeapDumps.java(dir.toFile(), WeakProgram.class.getName(), dump.getPath()).start().waitFor());
        RecordInfo previous = null;
        for (boolean keep : new boolean[] {true, false}) {
            keepUnreferenced = keep;
            assertTrue(onEventThread(() -> Boolean.valueOf(window.loadSnapshot(dump))));
            // Passing the previous set keeps the second pass from reading the object set of the
            // first load.
            previous = awaitObjectSet(previous);
            ClassStats weak = entry(WeakProgram.Weak.class.getName());
            ClassStats dropped = entry(WeakProgram.Dropped.class.getName());
            if (keep) {
                assertEquals(40, weak.getInstanceCount());
                assertEquals(30, dropped.getInstanceCount());
            } else {
                assertNull(weak);
                assertNull(dropped);
            }
            // The session is closed so that the next pass loads the dump anew.
            window.getSnapshotController().closeSession();
        }
    }

    @Test
    void selectedClassBecomesAnObjectSetThatTheHistoryGoesBackFromAndForwardTo() throws Exception {
        // 1000 items, so the item class shows that count and at least one other class appears
        // beside it.
        final RecordInfo all = openDump(1000);

        onEventThread(new Callable<Object>() {
            public Object call() {
                assertEquals(1000L, itemClass().getInstanceCount());
                assertTrue(controller.getLatestResults().getEntries().size() > 1);
                // a heap snapshot is taken in a running session, not of a dump
                assertFalse(controller.getTakeSnapshotAction().isEnabled());
                ClassesView classes = (ClassesView) controller.getViewHost().getOwnerView();
                // Selecting the item class row and activating the view turns the selection into a
                // new object set.
                assertTrue(classes.selectMatchingObjects(new HeapObject[] {itemClass()}));
                classes.activate();
                return null;
            }
        });
        final RecordInfo items = awaitObjectSet(all);
        String created = "A new object set has been created. It consists of Class " + HeapDumps.ITEM_CLASS + ".";
        // The message arrives through the dialog timer; the loop waits up to about 5 s for the
        // exact text.
        for (int i = 0; i < 100 && !messages.contains(created); i++) {
            Thread.sleep(50);
        }
        assertTrue(messages.contains(created), messages.toString());

        onEventThread(new Callable<Object>() {
            public Object call() {
                assertEquals(1000, items.getCount());
                assertEquals(1, controller.getLatestResults().getEntries().size());
                assertEquals(1000L, itemClass().getInstanceCount());

                HeapWalkerController history = controller.getHeapWalkerController();
                assertTrue(history.getBackwardAction().isEnabled());
                // The set is shown in the classes view; the user turns to its references.
                controller.getViewHost().getReferencesAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
                String view = controller.getViewHost().getCurrentViewName();
                assertEquals(ReferencesView.REFERENCES_NAME, view);
                // assertSame shows that going back restores the very RecordInfo object of the
                // first set, not an equal copy.
                history.goBackward();
                assertSame(all, controller.getRecordInfo());
                assertTrue(controller.getLatestResults().getEntries().size() > 1);
                assertTrue(history.getForwardAction().isEnabled());

                // Forward shows the set again in the view that showed it, with that view's state.
                history.goForward();
                assertSame(items, controller.getRecordInfo());
                assertEquals(1, controller.getLatestResults().getEntries().size());
                assertEquals(view, controller.getViewHost().getCurrentViewName());
                return null;
            }
        });
    }

    @Test
    void classObjectsOfTheSelectedClassBecomeAnObjectSetThroughTheirButton() throws Exception {
        // 10 items are enough here; only the Class object of the item class is counted.
        final RecordInfo all = openDump(10);
        onEventThread(new Callable<Object>() {
            public Object call() {
                ClassesView classes = (ClassesView) controller.getViewHost().getOwnerView();
                assertTrue(classes.selectMatchingObjects(new HeapObject[] {itemClass()}));
                // The button makes the java.lang.Class object of the selected class the new set,
                // so the set has one object of the class java.lang.Class.
                Components.button(classes, "Use Selected java.lang.Class Objects").doClick();
                return null;
            }
        });
        final RecordInfo classObjects = awaitObjectSet(all);

        assertEquals(1, classObjects.getCount());
        assertEquals("java.lang.Class", onEventThread(new Callable<String>() {
            public String call() {
                return controller.getLatestResults().getEntries().get(0).getName(window.getMainView().getClassTable());
            }
        }));
    }

    @Test
    void dataViewSwitchedToWithAClassSelectedShowsAnInstanceOfThatClassWithItsFields() throws Exception {
        // The program makes 3 A, so the set of the data view counts 3.
        assertEquals(3, switchToAs(ViewHost::getDataAction).getCount());

        // the values stand in line with their fields, the string with its text
        List<String> fields = awaitRow("\"label-0\"");
        assertTrue(fields.stream().anyMatch(row -> row.contains("String label") && row.endsWith("\"label-0\"")), fields.toString());
        assertTrue(fields.stream().anyMatch(row -> row.contains("String kind") && row.endsWith("\"base\"")), fields.toString());
        assertTrue(fields.stream().anyMatch(row -> row.contains(" b") && row.contains("[reference]")), fields.toString());
        // sorted anew, the view shows the first instance of the new order
        sort(1);
        awaitRow("\"label-");

        // the class data of A, the class object that the agent sends when it is first shown
        onEventThread(new Callable<Object>() {
            public Object call() {
                JComboBox data = Components.find(controller.getViewHost().getOwnerView(), JComboBox.class);
                // Index 2 of the data combo is expected to be class A; the assert checks that name
                // before waiting for its class data.
                data.setSelectedIndex(2);
                assertEquals(Program.A.class.getName(), String.valueOf(data.getSelectedItem()));
                return null;
            }
        });
        awaitRow("class loader reference");
    }

    @Test
    void pathsToGcRootsOfTheProgramsObjectsEndAtTheStaticFieldsThatHoldThem() throws Exception {
        final RecordInfo all = openProgram();
        // The collector is registered before any request, so no answer can arrive unrecorded.
        List<Frame> answers = answers();
        onEventThread(new Callable<Object>() {
            public Object call() {
                ClassesView classes = (ClassesView) controller.getViewHost().getOwnerView();
                assertTrue(classes.selectMatchingObjects(new HeapObject[] {entry(Program.A.class.getName())}));
                classes.activate();
                return null;
            }
        });
        final RecordInfo as = awaitObjectSet(all);
        for (int i = 0; i < 3; i++) {
            // One instance request per index 0 to 2 of the set, under the current view state's id;
            // each answer is a FieldRecord carrying an object id.
            controller.requestInstance(controller.getViewState().getId(), 0, i);
        }
        List<Long> ids = new ArrayList<Long>();
        for (Frame answer : await(answers, FieldRecord.class, 3)) {
            ids.add(((FieldRecord) answer).getObjectInfo().getId());
        }
        // Cleared so that only the GC-root answers below are counted.
        answers.clear();
        for (Long id : ids) {
            controller.requestPathToGcRoots(id, 1, true, false);
        }
        // two are held through the list, the one that the static field holds directly
        List<String> paths = new ArrayList<String>();
        Map<Long, ClassInfo> classes = window.getMainView().getClassTable();
        for (Frame answer : await(answers, GcRootsResponse.class, 3)) {
            StringBuilder path = new StringBuilder();
            // Follows the first child from the root down, appending each reference's description
            // and " < ". For the A held directly this gives "static field held of" plus the
            // program class name and " < ".
            for (ReferenceTreeNode node = ((GcRootsResponse) answer).getTree(); node.getChildren().hasNext(); ) {
                node = node.getChildren().next();
                path.append(node.getReference().getDescription(classes, null).getText()).append(" < ");
            }
            paths.add(path.toString());
        }
        String program = Program.class.getName();
        assertTrue(paths.contains("static field held of " + program + " < "), paths.toString());
        assertEquals(2, paths.stream().filter(path -> path.endsWith("elementData of java.util.ArrayList < static field ALL of " + program + " < ")).count(), paths.toString());

        // the instances of a class that are selected from a set are those of the set
        controller.sendRequest(new IdsRequest(controller.getViewState().getId(), ids.subList(0, 1), false, false),
                new com.zendeno.frontend.view.InstanceView(new String[] {"one A", "", ""}, controller));
        RecordInfo one = awaitObjectSet(as);
        controller.sendRequest(new ObjectsRequest(controller.getViewState().getId(), Arrays.asList(entry(Program.A.class.getName())), false),
                new ClassListView(new ClassStats[] {entry(Program.A.class.getName())}, false, controller));
        assertEquals(1, awaitObjectSet(one).getCount());
    }

    @Test
    void packagesLevelShowsThePackagesWithTheirClassesAsATree() throws Exception {
        openProgram();
        onEventThread(new Callable<Object>() {
            public Object call() {
                // The combo with exactly two items is taken as the grouping combo.
                Components.find(controller.getViewHost().getOwnerView(), JComboBox.class, combo -> combo.getItemCount() == 2).setSelectedItem(GroupMode.PACKAGES);
                return null;
            }
        });
        String objectset = Program.class.getPackage().getName();
        List<String> packages = rows(RowTable.class);
        // The program's package holds 6 objects, the 3 A and the 3 B, so its row starts with the
        // name and 6.
        assertTrue(packages.stream().anyMatch(row -> row.startsWith(objectset + " 6 (")), packages.toString());
        onEventThread(new Callable<Object>() {
            public Object call() {
                RowTable tree = Components.find(controller.getViewHost().getOwnerView(), RowTable.class);
                for (int row = 0; row < tree.getRowCount(); row++) {
                    if (String.valueOf(tree.getValueAt(row, 0)).equals(objectset)) {
                        // Toggling the package row opens it, so its classes become rows of the
                        // table read next.
                        tree.toggleRow(tree.getRowAt(row));
                    }
                }
                return null;
            }
        });
        List<String> classes = rows(RowTable.class);
        // 3 of the package's 6 objects each, hence 50 % for A and for B.
        assertTrue(classes.stream().anyMatch(row -> row.contains("Program$A 3 (50 %)")), classes.toString());
        assertTrue(classes.stream().anyMatch(row -> row.contains("Program$B 3 (50 %)")), classes.toString());
    }

    @Test
    void referencedObjectsOfARowOfCumulatedIncomingReferencesBecomeTheNewObjectSet() throws Exception {
        RecordInfo as = switchToAs(ViewHost::getReferencesAction);
        onEventThread(new Callable<Object>() {
            public Object call() {
                ((ReferencesView) controller.getViewHost().getOwnerView()).setSelectedMode(ReferenceViewType.CUMULATED_IN);
                // Of the combos, the one whose first item is SHOW_HOLDERS is the one switched to
                // SHOW_REFERENCED.
                Components.find(controller.getViewHost().getOwnerView(), JComboBox.class, combo -> combo.getItemAt(0) == ReferenceMode.SHOW_HOLDERS)
                        .setSelectedItem(ReferenceMode.SHOW_REFERENCED);
                return null;
            }
        });
        // the class whose static field holds one of them
        awaitRow(Program.class.getName() + " " + Program.A.class.getName() + " 1");
        onEventThread(new Callable<Object>() {
            public Object call() {
                ReferencesView references = (ReferencesView) controller.getViewHost().getOwnerView();
                JTable table = Components.find((Container) references.getActiveSubview(), JTable.class);
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (table.getValueAt(row, 0).equals(Program.class.getName())) {
                        // Selects the row of the program class, which references one A through its
                        // static field.
                        table.setRowSelectionInterval(row, row);
                    }
                }
                Components.button(references, "Use Selected Objects").doClick();
                return null;
            }
        });
        // Using those objects gives a set of the single A that held points to.
        assertEquals(1, awaitObjectSet(as).getCount());

        List<Frame> answers = answers();
        controller.requestInstance(controller.getViewState().getId(), 0, 0);
        // The one instance of the new set is fetched first, and its id is the start of the path
        // request.
        controller.requestPathToGcRoots(((FieldRecord) await(answers, FieldRecord.class, 1).get(0)).getObjectInfo().getId(), 1, true, false);
        ReferenceTreeNode root = ((GcRootsResponse) await(answers, GcRootsResponse.class, 1).get(0)).getTree();
        assertEquals("static field held of " + Program.class.getName(),
                root.getChildren().next().getReference().getDescription(window.getMainView().getClassTable(), null).getText());
    }

    @Test
    void sortingTheReferencesViewsInstancesClosesItsDialogWhenTheFirstOneArrives() throws Exception {
        switchToAs(ViewHost::getReferencesAction);
        // the view shows the first instance of the set
        for (int i = 0; i < 100 && onEventThread(() -> controller.getViewState().getObject(0)) == null; i++) {
            Thread.sleep(50);
        }
        sort(1);
        // The view state records index 1, the order chosen in the combo.
        assertEquals(1, controller.getViewState().getSortIndex());
    }

    @Test
    void sortingInTheCumulatedReferencesClosesItsDialogWhenTheReferencesArrive() throws Exception {
        switchToAs(ViewHost::getReferencesAction);
        onEventThread(new Callable<Object>() {
            public Object call() {
                ((ReferencesView) controller.getViewHost().getOwnerView()).setSelectedMode(ReferenceViewType.CUMULATED_OUT);
                return null;
            }
        });
        // Waiting for the B row ensures the cumulated references have arrived before sorting.
        awaitRow(Program.B.class.getName());
        sort(1);
    }

    /**
     * Chooses the sort order in the combo of the current view and waits until the dialog that it
     * shows, modal to the window, has closed.
     */
    private void sort(final int order) throws Exception {
        // invokeLater, because choosing the order shows a modal dialog that would keep an
        // invokeAndWait call waiting until it closes. The frame is made visible so that the dialog
        // can be shown modal to it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                window.getFrame().setVisible(true);
                Components.find(controller.getViewHost().getOwnerView(), JComboBox.class, combo -> combo.getItemCount() == 6).setSelectedIndex(order);
            }
        });
        // The pause gives the wait dialog time to appear before polling begins.
        Thread.sleep(500);
        boolean sorting = true;
        // Polls up to 100 times, 50 ms apart, for a showing JDialog titled "Please wait"; the
        // assert after the loop fails if one is still showing.
        for (int i = 0; i < 100 && sorting; i++) {
            sorting = onEventThread(new Callable<Boolean>() {
                public Boolean call() {
                    for (Window dialog : Window.getWindows()) {
                        if (dialog instanceof JDialog && dialog.isShowing() && "Please wait".equals(((JDialog) dialog).getTitle())) {
                            return Boolean.TRUE;
                        }
                    }
                    return Boolean.FALSE;
                }
            }).booleanValue();
            Thread.sleep(50);
        }
        assertFalse(sorting);
    }

    /**
     * Opens the heap dump of the program, selects its class A in the classes view and switches to
     * the view of the action, which shows the instances of A as a new object set; returns that set.
     */
    private RecordInfo switchToAs(final Function<ViewHost, HeapViewAction> view) throws Exception {
        // The action comes from the view host through the function and is fired with a synthetic
        // ACTION_PERFORMED event while class A is selected.
        final RecordInfo all = openProgram();
        onEventThread(new Callable<Object>() {
            public Object call() {
                ClassesView classes = (ClassesView) controller.getViewHost().getOwnerView();
                assertTrue(classes.selectMatchingObjects(new HeapObject[] {entry(Program.A.class.getName())}));
                view.apply(controller.getViewHost()).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
                return null;
            }
        });
        return awaitObjectSet(all);
    }

    /**
     * The instances and the paths to the GC roots that the agent sends from now on.
     */
    private List<Frame> answers() {
        // Synchronized because frames may arrive on another thread; one collector serves both
        // frame classes.
        final List<Frame> answers = Collections.synchronizedList(new ArrayList<Frame>());
        CommandEventListener collector = new CommandEventListener() {
            public void onCommand(CommandEvent event) {
                answers.add(event.getFrame());
            }
        };
        window.getSnapshotController().register(FieldRecord.class, collector);
        window.getSnapshotController().register(GcRootsResponse.class, collector);
        return answers;
    }

    /**
     * Waits until the answers hold the number of frames of the class, and returns those.
     */
    private static List<Frame> await(List<Frame> answers, Class<?> frameClass, int count) throws Exception {
        // Rebuilds found from scratch each round, up to 200 rounds 50 ms apart, about 10 s. The
        // list is iterated under its own lock, as a synchronized list requires. The assert needs
        // the exact count, so more matching frames than count also fail.
        List<Frame> found = new ArrayList<Frame>();
        for (int i = 0; i < 200 && found.size() < count; i++) {
            Thread.sleep(50);
            found.clear();
            synchronized (answers) {
                for (Frame answer : answers) {
                    if (frameClass.isInstance(answer)) {
                        found.add(answer);
                    }
                }
            }
        }
        assertEquals(count, found.size(), frameClass.getSimpleName());
        return found;
    }
}
