package com.zendeno.frontend.comparison;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Snapshots for the comparison tests: HPROF heap dumps of a small JVM that holds a given number
 * of {@link Item} objects.
 */
public class HeapDumps {
    public static final String ITEM_CLASS = Item.class.getName();

    static class Item {
    }

    private static final List<Object> items = new ArrayList<Object>();

    /**
     * Arguments: the number of items and the dump file.
     */
    public static void main(String[] args) throws Exception {
        for (int i = 0; i < Integer.parseInt(args[0]); i++) {
            items.add(new Item());
        }
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(args[1], true);
    }

    /**
     * Writes a dump with the given number of items in a JVM of its own.
     */
    public static File write(File dir, int itemCount) throws Exception {
        File file = new File(dir, "items" + itemCount + ".hprof");
        Process process = java(dir, HeapDumps.class.getName(), String.valueOf(itemCount), file.getPath()).start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("The heap dump failed");
        }
        return file;
    }

    /**
     * A JVM with the class path of the tests, its home in the given directory.
     */
    public static ProcessBuilder java(File home, String... mainAndArgs) {
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-Duser.home=" + home.getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        for (String arg : mainAndArgs) {
            command.add(arg);
        }
        return new ProcessBuilder(command).redirectErrorStream(true);
    }

    /**
     * Runs a main class in such a JVM and returns its output; it must end with the exit code.
     */
    public static String run(File home, int exitCode, String... mainAndArgs) throws Exception {
        Process process = java(home, mainAndArgs).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) > 0;) {
            out.write(buffer, 0, count);
        }
        String output = out.toString("UTF-8");
        assertEquals(exitCode, process.waitFor(), output);
        return output;
    }
}
