/*
 * Two snapshots are saved once for all tests, 1.5 s apart, from a session with allocation and CPU
 * recording on, and both are opened in one ComparisonWindow. Each test builds one comparison
 * through a wizard of that window, as the wizard itself does, exports it to HTML or XML in the
 * shared directory and matches the text against patterns. All tests share the window, the two
 * snapshots and ConfigStore's options, so a test that changes options sets them again after its
 * export.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.common.gui.components.ValueSelector;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.wizard.cpu.CpuCallTreeDefinition;
import com.zendeno.frontend.comparison.wizard.cpu.CpuHotSpotDefinition;
import com.zendeno.frontend.comparison.wizard.memory.AllocationCallTreeDefinition;
import com.zendeno.frontend.comparison.wizard.memory.ObjectsDefinition;
import com.zendeno.frontend.comparison.wizard.telemetry.TelemetryDefinition;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.comparison.CpuCallTreeComparisonOptions;
import com.zendeno.frontend.options.TimeBasis;
import com.zendeno.frontend.options.TimeUnit;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.wizard.ComparisonDefinition;
import com.zendeno.frontend.wizard.ComparisonWizard;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CPU, memory and telemetry comparisons of the comparison window, on two snapshots saved from
 * a session on the stand-in agent a second apart, with CPU data and allocations recorded.
 */
class SnapshotComparisonsTest {
    @TempDir
    static Path dir;

    /**
     * Created on the event thread in saveSnapshots and used by every test without being closed in
     * between.
     */
    private static ComparisonWindow window;

    @BeforeAll
    static void saveSnapshots() throws Exception {
        // Under a headless JVM every test of the class is skipped.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the comparison window is a window; run under xvfb-run");
        SessionWindow session = ListenerRegistryTest.createWindow(dir, "comparisons");
        ListenerRegistry registry = session.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        // startAllocationRecording runs on the event thread, while CPU recording is switched on
        // directly from the test thread.
        SwingUtilities.invokeAndWait(registry::startAllocationRecording);
        registry.setCpuRecording(true);
        final File[] files = {new File(dir.toFile(), "first.jps"), new File(dir.toFile(), "second.jps")};
        for (File file : files) {
            // Each save follows a 1.5 s pause, so the second snapshot holds at least 1.5 s more
            // recorded data than the first, which keeps the differences the tests look for
            // positive.
            Thread.sleep(1500L);
            assertTrue(registry.saveSnapshot(file));
            // The next snapshot is not saved until the registry has handled all events of the
            // previous save.
            registry.getCommunication().waitForPendingEvents();
        }
        registry.closeSession();
        System.clearProperty("zendeno.home");
        // The snapshots are opened in order, which makes first.jps number 1 and second.jps number
        // 2 in the telemetry export.
        SwingUtilities.invokeAndWait(() -> {
            window = new ComparisonWindow();
            for (File file : files) {
                window.openSnapshotFile(file);
            }
        });
    }

    @Test
    void cpuHotSpotComparisonShowsTheTimeThatMethodsGainedBetweenTheSnapshots() throws Exception {
        ComparisonWizard wizard = window.getSaveAction2().getWizard();
        String html = export(wizard, wizard.getSelectionOf(CpuHotSpotDefinition.class), "hotspots.html");
        assertTrue(html.contains("<th>Method</th><th>Time</th><th>Invocations</th>"), html);
        // Matches a row with a method name and a gain in both time and invocations, for example
        // "<tr><td>java.lang.Thread.run</td><td>+1,234</td><td>+56</td></tr>".
        assertTrue(Pattern.compile("<tr><td>[^<]+</td><td>\\+[0-9,]+</td><td>\\+[0-9,]+</td></tr>").matcher(html).find(), html);
        // each snapshot names every method of its CPU data, also those first sampled while it was saved
        assertFalse(html.contains("<td>method "), html);
    }

    @Test
    void cpuCallTreeComparisonShowsTheTimeOfEachNodeInTheTree() throws Exception {
        ComparisonWizard wizard = window.getSaveAction2().getWizard();
        String xml = export(wizard, wizard.getSelectionOf(CpuCallTreeDefinition.class), "calltree.xml");
        // A node line is indented by two or more spaces and carries a time gain in microseconds
        // and an invocation gain, for example "  run  +1,234 µs, +5".
        assertTrue(Pattern.compile("<column name=\"CPU Call Tree\">  +\\S+  \\+[0-9,]+ \u00b5s, \\+[0-9,]+</column>").matcher(xml).find(), xml);
    }

    @Test
    void viewSettingsShowTheCpuCallTreeComparisonInTheirScaleMeasureAndSignature() throws Exception {
        ComparisonWizard wizard = window.getSaveAction2().getWizard();
        // Built without export, so the view settings can be changed before the XML is written.
        final Comparison comparison = create(wizard, wizard.getSelectionOf(CpuCallTreeDefinition.class));
        SwingUtilities.invokeAndWait(() -> {
            // The window returned by getHelpContext is the parent searched for the settings
            // controls.
            final Window dialog = comparison.getHelpContext();
            // the user picks milliseconds, the inherent time and the signature, and presses OK
            Timer user = new Timer(500, e -> {
                Components.find(dialog, ValueSelector.class).setSelectedValue(TimeUnit.MILLISECONDS);
                Components.button(dialog, "Inherent time").doClick();
                Components.button(dialog, "Always show signature").doClick();
                Components.button(dialog, "OK").doClick();
            });
            user.setRepeats(false);
            user.start();
            window.getViewAction().actionPerformed(null);
        });
        String xml = export(comparison, "settings.xml");
        // the toolbar offers View Settings once
        assertEquals(1, Arrays.stream(window.getToolBar().getComponents()).filter(button -> button instanceof AbstractButton
                && Arrays.asList(((AbstractButton)button).getActionListeners()).contains(window.getViewAction())).count());
        // The shared options are set to these values after the export, so the choices made above
        // do not reach the other tests.
        CpuCallTreeComparisonOptions options = ConfigStore.getInstance().getIdeSettings().getCpuCallTreeComparisonOptions();
        options.setScale(TimeUnit.AUTOMATIC);
        options.setMeasure(TimeBasis.CUMULATED);
        options.setShowSignature(false);
        // With the signature shown, names end in "()", and times are in ms with an optional sign.
        assertTrue(Pattern.compile("<column name=\"CPU Call Tree\">  +\\S+\\(\\)  [+-]?[0-9,]+ ms, ").matcher(xml).find(), xml);
        // a thread's run method, never on top of its stack, has no inherent time
        assertTrue(xml.contains("java.lang.Thread.run()  0 ms, "), xml);
    }

    @Test
    void objectsComparisonShowsTheObjectsThatEachSnapshotHeldWhenItWasSaved() throws Exception {
        ComparisonWizard wizard = window.getOpenAction2().getWizard();
        String html = export(wizard, wizard.getSelectionOf(ObjectsDefinition.class), "objects.html");
        assertTrue(Pattern.compile("<tr><td>[^<]+</td><td>\\+[0-9,]+</td>").matcher(html).find(), html);
    }

    @Test
    void allocationCallTreeComparisonNodesHoldTheAllocationsOfTheirCallees() throws Exception {
        ComparisonWizard wizard = window.getOpenAction2().getWizard();
        AllocationCallTreeDefinition definition = wizard.getSelectionOf(AllocationCallTreeDefinition.class);
        // The same steps as create, but the class and liveness options are set after refresh and
        // before the comparison is made.
        wizard.selectDefinition(definition);
        definition.refresh();
        definition.getClassNameOptions().setClassPattern("int[ ]");
        // the live and the freed objects, which only grow from one snapshot to the next
        definition.getLivenessOptions().setLivenessType(LivenessType.BOTH);
        Comparison comparison = wizard.createAndRegister(definition);
        // The empty task returns only after the event thread has run everything queued before it,
        // including the work started by createAndRegister.
        SwingUtilities.invokeAndWait(() -> {
        });
        String xml = export(comparison, "allocations.xml");
        // the outermost method, java.lang.Thread.run, allocates nothing itself
        assertTrue(Pattern.compile("<column name=\"Allocation Call Tree\">java\\.lang\\.Thread\\.run  \\+[0-9.,]+ \\w+, \\+[0-9,]+</column>").matcher(xml).find(), xml);
    }

    @Test
    void telemetryComparisonHasTheValueOfEachSnapshot() throws Exception {
        ComparisonWizard wizard = window.getExportAction2().getWizard();
        String html = export(wizard, wizard.getSelectionOf(TelemetryDefinition.class), "heap.html");
        assertTrue(html.contains("<th>Snapshot</th><th>Used Heap</th><th>Difference</th>"), html);
        // The first snapshot has no difference cell, while the second shows a signed byte
        // difference to the first.
        assertTrue(Pattern.compile("<tr><td>1\\. first\\.jps</td><td>[1-9][0-9,]* bytes</td><td></td></tr>\n" +
            "<tr><td>2\\. second\\.jps</td><td>[1-9][0-9,]* bytes</td><td>[+-]?[0-9,]+ bytes</td></tr>").matcher(html).find(), html);
    }

    /**
     * Creates the comparison of the definition as the wizard does and returns its export to the
     * file; an XML file gets the XML export.
     */
    private static String export(ComparisonWizard wizard, ComparisonDefinition definition, String name) throws Exception {
        return export(create(wizard, definition), name);
    }

    /**
     * The same call order is used for every definition: select it, refresh it, then create and
     * register the comparison, then wait for the event thread to finish queued work.
     */
    private static Comparison create(ComparisonWizard wizard, ComparisonDefinition definition) throws Exception {
        wizard.selectDefinition(definition);
        definition.refresh();
        Comparison comparison = wizard.createAndRegister(definition);
        SwingUtilities.invokeAndWait(() -> {
        });
        return comparison;
    }

    private static String export(Comparison comparison, String name) throws Exception {
        File output = new File(dir.toFile(), name);
        // The file name decides the format: a name ending in .xml gets the XML export, any other
        // gets HTML.
        ViewEvents.Options format = new ViewEvents.Options(name.endsWith(".xml"));
        // prepare is given empty properties and must accept them before export is called.
        assertTrue(comparison.getExporter().prepare(new Properties(), format));
        comparison.getExporter().export(new ViewEvents(format, output));
        return new String(Files.readAllBytes(output.toPath()), "UTF-8");
    }
}
