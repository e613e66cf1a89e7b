/*
 * Exercises the class viewer and the session window's openSource on real class files. The cases
 * are this test class from the test output with its source from src/test/java, a JDK class read
 * from the running JVM, a method's bytecode listing, a missing class, and a source file taken from
 * a zip archive for an external viewer command. Each test builds a FrontendApplication, loads
 * configuration from a fresh temporary directory, and creates windows on the event thread with
 * default session settings.
 */
package com.zendeno.frontend.classviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.Components;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.gjt.jclasslib.structures.ClassFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassViewerTest {

    @Test
    void classIsReadFromTheClassPathAndItsSourceFromTheSourcePath(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer is a window; run under xvfb-run");
        // The instance is not kept; it is only constructed before the configuration is loaded and
        // before any window is made.
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.toFile());
        // The code source location is the directory or jar that this test class was loaded from,
        // so the one class path entry given to the viewer holds this class file.
        final String classes = new File(ClassViewerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The path is relative to the working directory, so the test expects to run from the
        // module root, where src/test/java lives.
        final String sources = new File("src/test/java").getAbsolutePath();
        final ClassViewer[] viewer = new ClassViewer[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionConfig session = new SessionConfig();
                session.initDefaults();
                viewer[0] = new ClassViewer(new SessionWindow(false, session, null));
                // The package and the simple class name are passed separately, and each path list
                // has one entry.
                viewer[0].showClass("com.zendeno.frontend.classviewer", "ClassViewerTest", null, null,
                        Collections.singletonList(classes), Collections.singletonList(sources), false);
            }
        });

        assertTrue(viewer[0].getClassFile().getThisClassName().endsWith("ClassViewerTest"));
        assertNotNull(viewer[0].getSourceLocation());
        // This is the first line of this very file, so the source that was found is this test's
        // own.
        assertEquals("package com.zendeno.frontend.classviewer;", viewer[0].getSourceLines()[0]);
    }

    @Test
    void bytecodeOfAJdkClassIsReadFromTheJvmAndAMissingClassShowsTheNotice(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer is a window; run under xvfb-run");
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.toFile());
        final SessionConfig session = new SessionConfig();
        session.initDefaults();
        final Object[] shown = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionWindow window = new SessionWindow(false, session, null);
                // zlib.Missing is on no path, so the root of the bytecode tree holds the notice
                // text that is checked below.
                window.openSource("zlib", "Missing", null, null, true, session);
                JTree tree = Components.find(window.getSourceViewer().getBytecodeView(), JTree.class);
                shown[0] = tree.getModel().getRoot().toString();
                // StandardMBean is not on any class path given here, so its class file has to come
                // from the running JVM.
                window.openSource("javax.management", "StandardMBean", "equal", null, true, session);
                shown[1] = window.getSourceViewer().getClassFile();
            }
        });

        assertEquals("No class file was found for Missing", shown[0]);
        // The class file reports internal names, with slashes in place of dots.
        assertEquals("javax/management/StandardMBean", ((ClassFile)shown[1]).getThisClassName());
    }

    @Test
    void bytecodeTabShowsTheInstructionsOfTheSelectedMethod(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer is a window; run under xvfb-run");
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.toFile());
        final SessionConfig session = new SessionConfig();
        session.initDefaults();
        final String[] shown = new String[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionWindow window = new SessionWindow(false, session, null);
                // the parameters without a return type, as the views' method popup gives them, pick the overload
                window.openSource("java.lang", "Math", "abs", "(I)", true, session);
                shown[0] = Components.find(window.getSourceViewer().getBytecodeView(), JTextArea.class).getText();
                // then a class that is not found
                window.openSource("zlib", "Missing", "abs", "(I)", true, session);
                shown[1] = Components.find(window.getSourceViewer().getBytecodeView(), JTextArea.class).getText();
            }
        });

        assertTrue(shown[0].startsWith("Method:     abs\nDescriptor: (I)I\n"), shown[0]);
        // abs(int) is static, so local slot 0 is its int argument; ILOAD 0 loads it and INEG
        // negates it for the negative case.
        assertTrue(shown[0].contains("ILOAD 0") && shown[0].contains("INEG") && shown[0].contains("IRETURN"), shown[0]);
        assertEquals("", shown[1]);
    }

    @Test
    void externalViewerGetsTheSourceOfAClassInASourceArchive(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the window is created for the viewer; run under xvfb-run");
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.toFile());
        // The archive holds one entry under src/main. The source path below points inside it with
        // "!src/main", so package zlib resolves to src/main/zlib/Util.java.
        File archive = dir.resolve("src.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            out.putNextEntry(new ZipEntry("src/main/zlib/Util.java"));
            out.write("package zlib;".getBytes("UTF-8"));
        }
        final Path opened = dir.resolve("opened");
        // The script writes its first argument to a temporary file and then renames it, so the
        // polling loop below never reads a half-written file.
        Path viewer = Files.write(dir.resolve("viewer.sh"), ("#!/bin/sh\necho \"$1\" > " + opened + ".tmp && mv " + opened + ".tmp " + opened + "\n").getBytes("UTF-8"));
        viewer.toFile().setExecutable(true);
        // The $FILE placeholder in the command is what the script receives as $1.
        ConfigStore.getInstance().getBrowserSettings().setSourceViewerCommand(viewer + " $FILE");
        final SessionConfig session = new SessionConfig();
        session.initDefaults();
        session.setSourcePath(Collections.singletonList(archive.getPath() + "!src/main"));
        // The test thread does not wait on the event thread here; it polls for the script's output
        // file instead.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new SessionWindow(false, session, null).openSource("zlib", "Util", null, null, false, session);
            }
        });

        // The loop polls up to 100 times at 100 ms, about 10 seconds, for the renamed file to
        // appear.
        for (int i = 0; i < 100 && !Files.exists(opened); i++) {
            Thread.sleep(100);
        }
        // This strips the trailing newline from echo and any quotes around the path, leaving the
        // file that the viewer was given.
        String file = new String(Files.readAllBytes(opened), "UTF-8").trim().replace("\"", "");
        // That file must hold exactly the bytes of the archive entry.
        assertEquals("package zlib;", new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
    }
}
