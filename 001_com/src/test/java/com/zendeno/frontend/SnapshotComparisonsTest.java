package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.wizard.cpu.CpuCallTreeDefinition;
import com.zendeno.frontend.comparison.wizard.cpu.CpuHotSpotDefinition;
import com.zendeno.frontend.comparison.wizard.telemetry.TelemetryDefinition;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.wizard.ComparisonDefinition;
import com.zendeno.frontend.wizard.ComparisonWizard;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CPU and telemetry comparisons of the comparison window, on two snapshots saved from a
 * session on the stand-in agent a second apart.
 */
class SnapshotComparisonsTest {
    @TempDir
    static Path dir;

    private static ComparisonWindow window;

    @BeforeAll
    static void saveSnapshots() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the comparison window is a window; run under xvfb-run");
        SessionWindow session = ListenerRegistryTest.createWindow(dir, "comparisons");
        ListenerRegistry registry = session.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        final File[] files = {new File(dir.toFile(), "first.jps"), new File(dir.toFile(), "second.jps")};
        for (File file : files) {
            Thread.sleep(1500L);
            assertTrue(registry.saveSnapshot(file));
            registry.getCommunication().waitForPendingEvents();
        }
        registry.closeSession();
        System.clearProperty("zendeno.home");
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
        assertTrue(Pattern.compile("<tr><td>[^<]+</td><td>\\+[0-9,]+</td><td>\\+[0-9,]+</td></tr>").matcher(html).find(), html);
    }

    @Test
    void cpuCallTreeComparisonShowsTheTimeOfEachNodeInTheTree() throws Exception {
        ComparisonWizard wizard = window.getSaveAction2().getWizard();
        String xml = export(wizard, wizard.getSelectionOf(CpuCallTreeDefinition.class), "calltree.xml");
        assertTrue(Pattern.compile("<column name=\"CPU Call Tree\">  +\\S+  \\+[0-9,]+ \u00b5s, \\+[0-9,]+</column>").matcher(xml).find(), xml);
    }

    @Test
    void telemetryComparisonHasTheValueOfEachSnapshot() throws Exception {
        ComparisonWizard wizard = window.getExportAction2().getWizard();
        String html = export(wizard, wizard.getSelectionOf(TelemetryDefinition.class), "heap.html");
        assertTrue(html.contains("<th>Snapshot</th><th>Used Heap</th><th>Difference</th>"), html);
        assertTrue(Pattern.compile("<tr><td>1\\. first\\.jps</td><td>[1-9][0-9,]* bytes</td><td></td></tr>\n" +
            "<tr><td>2\\. second\\.jps</td><td>[1-9][0-9,]* bytes</td><td>[+-]?[0-9,]+ bytes</td></tr>").matcher(html).find(), html);
    }

    /**
     * Creates the comparison of the definition as the wizard does and returns its export to the
     * file; an XML file gets the XML export.
     */
    private static String export(ComparisonWizard wizard, ComparisonDefinition definition, String name) throws Exception {
        wizard.selectDefinition(definition);
        definition.refresh();
        Comparison comparison = wizard.createAndRegister(definition);
        SwingUtilities.invokeAndWait(() -> {
        });
        File output = new File(dir.toFile(), name);
        ViewEvents.Options format = new ViewEvents.Options(name.endsWith(".xml"));
        assertTrue(comparison.getExporter().prepare(new Properties(), format));
        comparison.getExporter().export(new ViewEvents(format, output));
        return new String(Files.readAllBytes(output.toPath()), "UTF-8");
    }
}
