/*
 * Runs the memory comparison wizard of the comparison window on two HPROF heap dumps, written in
 * separate JVMs, that hold 10 and 1000 Item objects. Tests build comparisons straight through the
 * wizard: they select a definition, refresh it, set its options and call createAndRegister. The
 * objects comparison is exported as HTML so that the tests can assert on its text. Other tests
 * drive the View Settings dialog, the toolbar Close button and a row action, polling
 * Window.getWindows to find dialogs that open on the event thread.
 */
package com.zendeno.frontend.comparison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.frontend.Components;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.wizard.memory.AllocationCallTreeDefinition;
import com.zendeno.frontend.comparison.wizard.memory.AllocationHotSpotDefinition;
import com.zendeno.frontend.comparison.wizard.memory.ObjectsDefinition;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.wizard.ComparisonWizard;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The memory comparison wizard of the comparison window, on two heap dumps that differ in the
 * number of items.
 */
class MemoryComparisonTest {
    @TempDir
    static Path dir;

    private static File first;
    private static File second;

    /**
     * A new window is made for each test in setUp, so the comparisons that one test registers do
     * not carry over to the next.
     */
    private ComparisonWindow window;

    @BeforeAll
    static void writeSnapshots() throws Exception {
        // The dumps are written once for the class because each one starts a JVM; the difference
        // of 1000 - 10 items is the +990 checked below.
        first = HeapDumps.write(dir.toFile(), 10);
        second = HeapDumps.write(dir.toFile(), 1000);
    }

    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the comparison window is a window; run under xvfb-run");
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.resolve("config").toFile());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window = new ComparisonWindow();
                // The order sets the numbering: first becomes snapshot 1 and second becomes
                // snapshot 2, as the export's "1. " and "2. " show, so differences read as second
                // minus first.
                window.openSnapshotFile(first);
                window.openSnapshotFile(second);
            }
        });
    }

    @Test
    void objectsComparisonShowsTheDifferencePerClassAndExportsItWithTheSnapshots() throws Exception {
        String html = compareObjects(GroupMode.CLASSES);
        assertTrue(html.contains("1. " + first.getName()) && html.contains("2. " + second.getName()), html);
        // Trace: 1000 Item objects in the second dump minus 10 in the first gives +990 in the Item
        // row.
        assertTrue(html.contains("<td>" + HeapDumps.ITEM_CLASS + "</td><td>+990</td>"), html);
        // each kind of primitive array has a row of its own
        assertTrue(html.contains("<td>byte[ ]</td>"), html);
    }

    @Test
    void packageAggregationSumsTheClassesOfEachPackage() throws Exception {
        String html = compareObjects(GroupMode.PACKAGES);
        // Item is nested, so its name is HeapDumps$Item; cutting at the last dot leaves the
        // package of HeapDumps.
        String itemPackage = HeapDumps.ITEM_CLASS.substring(0, HeapDumps.ITEM_CLASS.lastIndexOf('.'));
        assertTrue(html.contains("<td>" + itemPackage + "</td><td>+990</td>"), html);
        // In package mode, no row names the class itself.
        assertTrue(!html.contains(HeapDumps.ITEM_CLASS), html);
    }

    @Test
    void viewSettingsOfTheComparisonCloseWithOk() throws Exception {
        compareObjects(GroupMode.CLASSES);
        final List<Throwable> errors = new ArrayList<Throwable>();
        // Exceptions thrown on the event thread reach the default handler, so they are collected
        // here and reported by the assertion at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        // invokeLater leaves the test thread free to look for the dialog while the action is
        // showing it.
        SwingUtilities.invokeLater(() -> window.getViewAction().actionPerformed(null));
        Dialog dialog = null;
        // The loop polls up to 50 times at 100 ms; if no dialog appears, settings stays null and
        // the click below fails.
        for (int i = 0; i < 50 && dialog == null; i++) {
            Thread.sleep(100L);
            for (Window shown : Window.getWindows()) {
                if (shown instanceof Dialog && shown.isShowing() && ((Dialog)shown).getTitle().endsWith("View Settings")) {
                    dialog = (Dialog)shown;
                }
            }
        }
        final Dialog settings = dialog;
        SwingUtilities.invokeAndWait(() -> Components.button(settings, "OK").doClick());
        // An empty task returns only after the event-thread work queued by the click has run.
        SwingUtilities.invokeAndWait(() -> { });
        // The default handler is reset before the assertions, so a failure does not leave it set
        // for later classes.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertFalse(settings.isShowing());
        assertTrue(errors.isEmpty(), errors.toString());
    }

    @Test
    void allocationCallTreeComparisonClosesFromItsToolbar() throws Exception {
        ComparisonWizard wizard = window.getOpenAction2().getWizard();
        AllocationCallTreeDefinition definition = wizard.getSelectionOf(AllocationCallTreeDefinition.class);
        wizard.selectDefinition(definition);
        definition.refresh();
        // Restricts the allocation call tree to classes that match java.util.*.
        definition.getClassNameOptions().setClassPattern("java.util.*");
        final Comparison comparison = wizard.createAndRegister(definition);
        SwingUtilities.invokeAndWait(() -> {
            // The toolbar's Close button is found by its tooltip.
            Components.find(comparison.getContentPanel(), AbstractButton.class, button -> "Close".equals(button.getToolTipText())).doClick();
        });
        assertTrue(window.getComparisonManager().getComparisons().isEmpty());
    }

    @Test
    void allocationComparisonsOfAnArrayRowFindTheArrayClass() throws Exception {
        ComparisonWizard wizard = window.getOpenAction2().getWizard();
        AllocationHotSpotDefinition definition = wizard.getSelectionOf(AllocationHotSpotDefinition.class);
        wizard.selectDefinition(definition);
        definition.refresh();
        // as "Create Allocation Hot Spot Comparison" does for the row that the objects comparison names so
        definition.getClassNameOptions().setClassPattern("int[ ]");
        // A non-null result means a comparison was registered for the array class written as "int[
        // ]".
        assertNotNull(wizard.createAndRegister(definition));

        // the items are held in an ArrayList, whose elements are a java.lang.Object[]
        AllocationCallTreeDefinition tree = wizard.getSelectionOf(AllocationCallTreeDefinition.class);
        wizard.selectDefinition(tree);
        tree.refresh();
        tree.getClassNameOptions().setClassPattern("java.lang.Object[ ]");
        assertNotNull(wizard.createAndRegister(tree));
    }

    @Test
    void newComparisonAfterOneCreatedFromARowShowsTheWizard() throws Exception {
        compareObjects(GroupMode.CLASSES);
        ConfigStore.getInstance().getBrowserSettings().getAllocationWarnings().setEnabled(false);
        final Comparison objects = window.getComparisonManager().getSelectedComparison();
        SwingUtilities.invokeAndWait(() -> {
            JTable table = Components.find(objects, JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 0 holds the class name, so this selects the Item row.
                if (HeapDumps.ITEM_CLASS.equals(String.valueOf(table.getValueAt(row, 0)))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        // the row's Create Allocation Hot Spot Comparison, which runs the wizard at once
        Components.click(objects, "Create Allocation Hot Spot Comparison");
        // The loop waits up to 300 times 100 ms, about 30 seconds, until a second comparison is
        // registered and no dialog with a title starting "Memory" is still showing.
        for (int i = 0; i < 300 && (window.getComparisonManager().getComparisons().size() < 2 || Arrays.stream(Window.getWindows())
                .anyMatch(shown -> shown instanceof Dialog && shown.isShowing() && ((Dialog)shown).getTitle().startsWith("Memory"))); i++) {
            Thread.sleep(100L);
        }
        assertEquals(2, window.getComparisonManager().getComparisons().size());
        // F5 shows the wizard at its first step, and adds no comparison
        SwingUtilities.invokeLater(() -> window.getOpenAction2().actionPerformed(null));
        // The test blocks until a dialog with this title shows; the action was queued with
        // invokeLater so that this thread can wait for it.
        Dialog wizard = Components.await(Dialog.class, "Memory Comparison Wizard");
        assertEquals(2, window.getComparisonManager().getComparisons().size());
        // the step list and the page area of this window, and no step list left from the window
        // that the row's comparison ran in
        final int[] parts = new int[1];
        SwingUtilities.invokeAndWait(() -> parts[0] = ((JDialog)wizard).getContentPane().getComponentCount());
        // Exactly two parts are expected: the step list and the page area.
        assertEquals(2, parts[0]);
        // Cancel closes the wizard; the count above has already shown that opening it added no
        // comparison.
        Components.click(wizard, "Cancel");
    }

    /**
     * Creates the objects comparison of the two snapshots as the wizard does and returns its
     * HTML export.
     */
    private String compareObjects(GroupMode aggregationLevel) throws Exception {
        ComparisonWizard wizard = window.getOpenAction2().getWizard();
        ObjectsDefinition definition = wizard.getSelectionOf(ObjectsDefinition.class);
        wizard.selectDefinition(definition);
        definition.refresh();
        definition.getLivenessOptions().setAggregationLevel(aggregationLevel);

        Comparison comparison = wizard.createAndRegister(definition);
        // An empty invokeAndWait lets event-thread work queued by createAndRegister finish before
        // the selected comparison is read.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertSame(comparison, window.getComparisonManager().getSelectedComparison());

        // Each call writes to the same objects.html, overwriting the export of the previous call.
        File output = dir.resolve("objects.html").toFile();
        // prepare, given empty properties, must succeed before export writes the file.
        assertTrue(comparison.getExporter().prepare(new Properties(), new ViewEvents.Options(false)));
        comparison.getExporter().export(new ViewEvents(new ViewEvents.Options(false), output));
        return new String(Files.readAllBytes(output.toPath()), "UTF-8");
    }
}
