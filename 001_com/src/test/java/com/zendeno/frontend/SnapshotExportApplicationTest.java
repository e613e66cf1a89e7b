/*
 * One snapshot is saved once for all tests from a session that recorded CPU data and allocations
 * for 2 s and asked for an object snapshot. Each test then runs SnapshotExportApplication in a JVM
 * of its own through run with the exit code it expects, and checks the console output and the
 * files written. The arguments are the snapshot path followed by groups of a view name, its
 * -name=value options and an output file.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.comparison.HeapDumps;
import com.zendeno.frontend.views.FrontendHolder;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line export of a snapshot's views, run in a JVM of its own on a snapshot saved from
 * a session of the stand-in agent.
 */
class SnapshotExportApplicationTest {

    @TempDir
    static Path dir;

    /**
     * Written once by saveSnapshot and read by every test's export process.
     */
    private static File snapshot;

    @BeforeAll
    static void saveSnapshot() throws Exception {
        // Under a headless JVM every test of the class is skipped.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the export opens the snapshot in a session window; run under xvfb-run");
        SessionWindow window = ListenerRegistryTest.createWindow(dir, "export");
        ListenerRegistry registry = window.getSnapshotController();
        assertTrue(ListenerRegistryTest.open(registry));
        // the user records CPU data and allocations for a while, as with the Record CPU and Record Memory actions
        SwingUtilities.invokeAndWait(() -> window.getMainView().lookup(FrontendHolder.class).getProfileAction().actionPerformed(new ActionEvent(window.getMainView(), ActionEvent.ACTION_PERFORMED, "F8")));
        SwingUtilities.invokeAndWait(() -> registry.startAllocationRecording());
        // Both recordings run for 2 s before the object snapshot is requested and saved.
        Thread.sleep(2000L);
        registry.requestObjectSnapshot();
        registry.getCommunication().waitForPendingEvents();
        snapshot = new File(dir.toFile(), "saved.jps");
        assertTrue(registry.saveSnapshot(snapshot));
        registry.getCommunication().waitForPendingEvents();
        registry.closeSession();
        System.clearProperty("zendeno.home");
    }

    @Test
    void exportsTheNamedViewsWithTheirOptions() throws Exception {
        File objects = new File(dir.toFile(), "objects.html");
        File calls = new File(dir.toFile(), "calls.xml");

        // Two views are exported in one run, each with its own options and output file.
        String out = run(0, snapshot.getPath(), "AllObjects", "-aggregation=packages", objects.getPath(),
            "CallTree", "-threadstatus=all states", calls.getPath());
        assertTrue(out.contains("Export completed successfully."), out);
        String html = new String(Files.readAllBytes(objects.toPath()), "UTF-8");
        assertTrue(html.contains("<td><b>Aggregation level</b></td><td>Packages</td>") && html.contains("<tr><td>java.lang</td>"), html);
        assertTrue(html.contains("<td><b>Objects</b></td><td>All objects</td>"), html);
        String xml = new String(Files.readAllBytes(calls.toPath()), "UTF-8");
        assertTrue(xml.startsWith("<?xml") && xml.contains("<node name=\"java.lang.Thread.run()\""), xml);
    }

    @Test
    void theCallTreeOfTheChosenThreadIsExportedAtTheChosenAggregationLevel() throws Exception {
        File calls = new File(dir.toFile(), "consumer.xml");

        // Options can come in any number before the file; here the thread, the thread status and
        // the aggregation level all apply to one call tree.
        String out = run(0, snapshot.getPath(), "CallTree", "-thread=workload-consumer", "-threadstatus=all states", "-aggregation=classes", calls.getPath());
        assertTrue(out.contains("Export completed successfully."), out);
        String xml = new String(Files.readAllBytes(calls.toPath()), "UTF-8");
        // the consumer's calls only, and the calls within its class in one node
        assertFalse(xml.contains("Telemetry"), xml);
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus 1 is the
        // number of occurrences; one Workload node gives two parts.
        assertEquals(1, xml.split("name=\"com.zendeno.agent.Workload\"", -1).length - 1, xml);
    }

    @Test
    void anOptionLeftOutTakesItsDefaultAndNotTheValueOfTheViewsExportBefore() throws Exception {
        File hotSpots = new File(dir.toFile(), "spots.html");
        File objects = new File(dir.toFile(), "classes.html");

        // Each view is exported twice, first with options and then without, so the second exports
        // show whether options carry over.
        run(0, snapshot.getPath(), "HotSpots", "-threadstatus=waiting", "-aggregation=packages", new File(dir.toFile(), "waiting.html").getPath(),
            "HotSpots", hotSpots.getPath(), "AllObjects", "-aggregation=packages", new File(dir.toFile(), "packages.html").getPath(),
            "AllObjects", objects.getPath());
        String html = new String(Files.readAllBytes(hotSpots.toPath()), "UTF-8");
        // The second HotSpots export falls back to Runnable and Methods, not the waiting and
        // packages values of the export before it.
        assertTrue(html.contains("<b>Thread status:</b> Runnable") && html.contains("<b>Aggregation level:</b> Methods"), html);
        html = new String(Files.readAllBytes(objects.toPath()), "UTF-8");
        assertTrue(html.contains("<td><b>Aggregation level</b></td><td>Classes</td>"), html);
    }

    @Test
    void theCpuTreesLeaveOutTheTimesAndInvocationCountsOnlyInTheExportThatAsksForIt() throws Exception {
        // Even indexes are the exports with times and invocations switched off, odd ones the same
        // view with its defaults.
        String[] names = {"callsWithoutValues.html", "callsWithValues.html", "hotSpotsWithoutValues.html", "hotSpotsWithValues.html"};
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(dir.toFile(), names[i]);
        }

        run(0, snapshot.getPath(), "CallTree", "-showinvocations=false", "-showtime=false", files[0].getPath(), "CallTree", files[1].getPath(),
            "HotSpots", "-showinvocations=false", "-showtime=false", files[2].getPath(), "HotSpots", files[3].getPath());
        for (int i = 0; i < names.length; i++) {
            String html = new String(Files.readAllBytes(files[i].toPath()), "UTF-8");
            // "58% - 9,127 ms - 644 inv. java.lang.Thread.run()" with the values, "58% java.lang.Thread.run()" without
            boolean bare = i % 2 == 0;
            // In the bare form the first list entry's name follows the percentage directly,
            // starting with a lowercase letter; in the full form a dash, the time and "inv." come
            // first.
            assertTrue(html.matches("(?s).*<li>\\d+% " + (bare ? "[a-z]" : "- \\d[^<]* inv\\. ") + ".*")
                && html.contains("% - ") != bare && html.contains(" inv. ") != bare, html);
        }
    }

    @Test
    void recordedAllocationsAreExportedWithTheirCalculatedTreesAndTheRowsOfTheChosenLiveness() throws Exception {
        File tree = new File(dir.toFile(), "allocations.xml");
        File spots = new File(dir.toFile(), "hotspots.xml");
        File live = new File(dir.toFile(), "live.html");
        File gced = new File(dir.toFile(), "gced.html");

        run(0, snapshot.getPath(), "AllocationCallTree", tree.getPath(), "AllocationHotSpots", spots.getPath(),
            "RecordedObjects", "-liveness=live", live.getPath(), "RecordedObjects", "-liveness=gced", gced.getPath());
        for (File file : new File[] {tree, spots}) {
            String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            assertTrue(xml.contains("name=\"com.zendeno.agent.Workload.allocate"), xml);
        }
        // the workload keeps its newest strings; the freed objects are other rows or other counts
        String liveRows = new String(Files.readAllBytes(live.toPath()), "UTF-8");
        assertTrue(liveRows.contains("<tr><td>java.lang.String</td>"), liveRows);
        // The live export has exactly one Objects row among its settings.
        assertEquals(1, liveRows.split("<td><b>Objects</b></td>", -1).length - 1, liveRows);
        String gcedRows = new String(Files.readAllBytes(gced.toPath()), "UTF-8");
        // The comparison starts at the Name header, so differing option lines above the table do
        // not count.
        assertNotEquals(liveRows.substring(liveRows.indexOf("<th>Name</th>")), gcedRows.substring(gcedRows.indexOf("<th>Name</th>")), gcedRows);
    }

    @Test
    void theObjectCountTableIsExportedWithItsHeadersAndRows() throws Exception {
        File table = new File(dir.toFile(), "counts.html");

        run(0, snapshot.getPath(), "ObjectCountTable", table.getPath());
        String html = new String(Files.readAllBytes(table.toPath()), "UTF-8");
        // the column names, then the rows, and no picture of the table
        assertTrue(html.contains("<tr><th>Time</th><th>Recorded objects freed / second</th><th>Recorded objects created / second</th></tr>\n<tr><td>")
            && !html.contains("<img"), html);
    }

    @Test
    void anInvalidOptionValueEndsTheProgramWithMinusOne() throws Exception {
        File recorded = new File(dir.toFile(), "recorded.html");

        // An exit status of 255 is how a JVM exit with -1 shows on POSIX systems.
        String out = run(255, snapshot.getPath(), "RecordedObjects", "-liveness=never", recorded.getPath());
        // Either wording of the rejected value is accepted, but the run must report failure and
        // write no file.
        assertTrue(out.contains("Invalid value \"never\" for option \"liveness\"") || out.contains("liveness mode with name \"never\""), out);
        assertTrue(out.contains("Export failed.") && !recorded.exists(), out);
    }

    @Test
    void withoutArgumentsTheUsageListsTheViewsWithTheirOptions() throws Exception {
        // Without arguments the program prints its usage, including each view's options, and exits
        // with 255.
        String out = run(255);
        assertTrue(out.contains("Usage: jpexport") && out.contains("* MonitorUsageStatistics")
            && out.contains("-type=monitors|threads|classes") && out.contains("-liveness=live|gced|all"), out);
    }

    private static String run(int exitCode, String... args) throws Exception {
        // The class to run comes first, followed by the arguments in their given order.
        String[] command = new String[args.length + 1];
        command[0] = SnapshotExportApplication.class.getName();
        System.arraycopy(args, 0, command, 1, args.length);
        return HeapDumps.run(dir.toFile(), exitCode, command);
    }
}
