package com.zendeno.frontend.classviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassViewerTest {

    @Test
    void classIsReadFromTheClassPathAndItsSourceFromTheSourcePath(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer is a window; run under xvfb-run");
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.toFile());
        final String classes = new File(ClassViewerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        final String sources = new File("src/test/java").getAbsolutePath();
        final ClassViewer[] viewer = new ClassViewer[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionConfig session = new SessionConfig();
                session.initDefaults();
                viewer[0] = new ClassViewer(new SessionWindow(false, session, null));
                viewer[0].showClass("com.zendeno.frontend.classviewer", "ClassViewerTest", null, null,
                        Collections.singletonList(classes), Collections.singletonList(sources), false);
            }
        });

        assertTrue(viewer[0].getClassFile().getThisClassName().endsWith("ClassViewerTest"));
        assertNotNull(viewer[0].getSourceLocation());
        assertEquals("package com.zendeno.frontend.classviewer;", viewer[0].getSourceLines()[0]);
    }
}
