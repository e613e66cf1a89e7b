package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.core.model.Series;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.columns.ProfileColumn;
import com.zendeno.frontend.views.TelemetryView;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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

    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        window = ListenerRegistryTest.createWindow(dir, "live");
        assertTrue(ListenerRegistryTest.open(window.getSnapshotController()));
    }

    @AfterEach
    void tearDown() {
        window.getSnapshotController().closeSession();
        System.clearProperty("zendeno.home");
    }

    @Test
    void telemetryShowsEachKindWithItsValuesAtTheSampleTimes() throws Exception {
        Map<String, ProfileColumn> views = new HashMap<String, ProfileColumn>();
        for (DockableView view : window.getMainView().lookup(TelemetryView.class).getViews()) {
            views.put(((ProfileColumn)view).getTitle(), (ProfileColumn)view);
        }
        assertTrue(views.keySet().containsAll(Arrays.asList("Heap", "Object Count", "Object Count Table", "Classes", "Threads", "CPU Load", "GC Activity")),
                views.keySet().toString());
        Series heap = views.get("Heap").getStats().getSelected();
        for (int i = 0; i < 50 && heap.getData().getCount() < 2; i++) {
            Thread.sleep(100L);
        }
        assertTrue(heap.getData().getCount() >= 2);
        assertTrue(heap.getData().getArray()[0] > 0);
        // the class counts are placed at the same times as the heap, a second or so apart
        Series classes = views.get("Classes").getStats().getSelected();
        assertArrayEquals(Arrays.copyOf(heap.getData().getTimes(), 2), Arrays.copyOf(classes.getData().getTimes(), 2));
        assertTrue(heap.getData().getTimes()[1] - heap.getData().getTimes()[0] > 500);
    }
}
