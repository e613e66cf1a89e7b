package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ComparisonExportApplicationTest {

    @Test
    void commandLineSplitsTheFileListAndReadsOptionsAndExports() throws Exception {
        ComparisonExportApplication application = new ComparisonExportApplication();
        application.parseCommandLine(new String[] {"a.jps,\"b,c.jps\",,d.jps", "-sortbytime=true",
            "Objects", "-Type=classes", "objects.html"});

        // The quoted name keeps its comma and the empty part is dropped.
        assertEquals(Arrays.asList(new File("a.jps").getAbsoluteFile(), new File("b,c.jps").getAbsoluteFile(),
            new File("d.jps").getAbsoluteFile()), snapshotFiles(application));
        assertEquals("true", application.getProperties().getProperty("sortbytime"));
        assertEquals(1, application.getExports().size());
        ExportRequest export = application.getExports().get(0);
        assertEquals("Objects", export.getName());
        assertEquals("classes", export.getOptions().getProperty("type"));
        assertEquals(new File("objects.html").getAbsoluteFile(), export.getOutputFile());
    }

    @Test
    void leadingOptionIsNotTakenForTheFileList() throws Exception {
        ComparisonExportApplication application = new ComparisonExportApplication();
        application.parseCommandLine(new String[] {"-listfile=snapshots.txt", "Objects", "out.html"});

        assertTrue(snapshotFiles(application).isEmpty());
        assertEquals("snapshots.txt", application.getProperties().getProperty("listfile"));
        assertEquals("Objects", application.getExports().get(0).getName());
    }

    private static List<?> snapshotFiles(ComparisonExportApplication application) throws Exception {
        Field field = ComparisonExportApplication.class.getDeclaredField("snapshotFiles");
        field.setAccessible(true);
        return (List<?>)field.get(application);
    }
}
