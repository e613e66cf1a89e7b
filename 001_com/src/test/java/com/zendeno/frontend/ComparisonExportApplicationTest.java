/*
 * Checks the command-line comparison export in two ways. parseCommandLine is called directly and
 * its file list, global options and export requests are inspected. The other tests run the
 * application in a JVM of its own against two heap snapshots and check its output, exit code and
 * written files. The snapshots are written once for the whole class, and all tests share them and
 * the static temporary directory.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.comparison.HeapDumps;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComparisonExportApplicationTest {

    @TempDir
    static Path dir;

    private static File older;
    private static File newer;

    @BeforeAll
    static void writeSnapshots() throws Exception {
        older = HeapDumps.write(dir.toFile(), 10);
        newer = HeapDumps.write(dir.toFile(), 1000);
        // Sets the older file's modification time one minute (60000 ms) before the newer file's,
        // so sorting by time orders the two however quickly they were written.
        older.setLastModified(newer.lastModified() - 60000);
    }

    @Test
    void commandLineSplitsTheFileListAndReadsOptionsAndExports() throws Exception {
        ComparisonExportApplication application = new ComparisonExportApplication();
        // The first argument is the comma-separated file list. The -name=value arguments before
        // the first export name are global options. After that, each export is a name, its own
        // options and an output file.
        application.parseCommandLine(new String[] {"a.jps,\"b,c.jps\",,d.jps", "-sortbytime=true",
            "Objects", "-Type=classes", "objects.html"});

        // The quoted name keeps its comma and the empty part is dropped.
        assertEquals(Arrays.asList(new File("a.jps").getAbsoluteFile(), new File("b,c.jps").getAbsoluteFile(),
            new File("d.jps").getAbsoluteFile()), snapshotFiles(application));
        assertEquals("true", application.getProperties().getProperty("sortbytime"));
        assertEquals(1, application.getExports().size());
        ExportRequest export = application.getExports().get(0);
        assertEquals("Objects", export.getName());
        // The option was given as -Type, but it is read back under the lowercase key type.
        assertEquals("classes", export.getOptions().getProperty("type"));
        assertEquals(new File("objects.html").getAbsoluteFile(), export.getOutputFile());
    }

    @Test
    void leadingOptionIsNotTakenForTheFileList() throws Exception {
        ComparisonExportApplication application = new ComparisonExportApplication();
        // A dash-prefixed first argument is taken as an option. The file list therefore stays
        // empty, and the option becomes a global property.
        application.parseCommandLine(new String[] {"-listfile=snapshots.txt", "Objects", "out.html"});

        assertTrue(snapshotFiles(application).isEmpty());
        assertEquals("snapshots.txt", application.getProperties().getProperty("listfile"));
        assertEquals("Objects", application.getExports().get(0).getName());
    }

    /**
     * The parsed file list can only be reached by reflection on the private field snapshotFiles,
     * so renaming that field breaks these tests.
     */
    private static List<?> snapshotFiles(ComparisonExportApplication application) throws Exception {
        Field field = ComparisonExportApplication.class.getDeclaredField("snapshotFiles");
        field.setAccessible(true);
        return (List<?>)field.get(application);
    }

    @Test
    void exportsTheNamedComparisonsOfTheSnapshotsSortedByTimeSkippingFailedOnesWhenErrorsAreIgnored() throws Exception {
        File skipped = new File(dir.toFile(), "skipped.html");
        File output = new File(dir.toFile(), "objects.xml");

        // Sorted by time, the older snapshot comes first, so the items grew by 990.
        String out = run(0, newer + "," + older, "-sortbytime=true", "-ignoreerrors=true",
            "Objects comparison", "-liveness=never", skipped.getPath(), "Objects comparison", output.getPath());
        // The first export fails on the unknown liveness value. With -ignoreerrors=true it is
        // skipped without writing its file, the second export still runs, and the process exits
        // with 0.
        assertTrue(out.contains("Export completed successfully.") && !skipped.exists(), out);
        String xml = new String(Files.readAllBytes(output.toPath()), "UTF-8");
        // The snapshots hold 10 and 1000 items. Compared older to newer, the difference is 1000 -
        // 10 = +990; in the order given on the command line the sign would be reversed.
        assertTrue(xml.contains("<column name=\"Name\">" + HeapDumps.ITEM_CLASS + "</column>\n" +
            "    <column name=\"Instance count\">+990</column>"), xml);
    }

    @Test
    void withoutExportsTheComparisonsAreListedWithTheirOptions() throws Exception {
        // Given only a file list, the run exports nothing. It prints each available comparison
        // with its option syntax and still exits with 0.
        String out = run(0, "a.jps,b.jps");
        assertTrue(out.contains("* Objects comparison") && out.contains("-aggregation=classes|packages") &&
            out.contains("* Allocation call tree comparison") && out.contains("-class=[class name or package.*]") &&
            out.contains("* CPU hot spot comparison") && out.contains("* CPU call tree comparison") &&
            out.contains("* Threads telemetry comparison"), out);
    }

    @Test
    void aFailingExportEndsTheProgramWithMinusOne() throws Exception {
        File failed = new File(dir.toFile(), "failed.html");
        File written = new File(dir.toFile(), "written.html");

        // Without -ignoreerrors, the failing first export ends the run. The exit code -1 shows as
        // 255 in its low eight bits, and the second export's file is never written.
        String out = run(255, older + "," + newer, "Objects comparison", "-liveness=never", failed.getPath(),
            "Objects comparison", written.getPath());
        assertTrue(out.contains("Unknown liveness never") && !written.exists(), out);
    }

    /**
     * Runs the command line export in a JVM of its own and returns its output; the exit code must
     * be the given one.
     */
    private String run(int exitCode, String... args) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the export builds the comparison window; run under xvfb-run");
        // The child JVM receives the main class name first, followed by the arguments unchanged.
        String[] command = new String[args.length + 1];
        command[0] = ComparisonExportApplication.class.getName();
        System.arraycopy(args, 0, command, 1, args.length);
        return HeapDumps.run(dir.toFile(), exitCode, command);
    }
}
