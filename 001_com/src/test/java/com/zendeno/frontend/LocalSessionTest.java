/*
 * Tests that a session window set to the local kind launches a separate JVM for a configured main
 * class and then connects to it. Each test builds its window through
 * ListenerRegistryTest.createWindow in the temporary directory and is skipped without a display.
 * The first test fills in port, main class, class path, arguments and VM parameters, opens the
 * session, polls a file the launched class is expected to write, then stops the session and waits
 * for the process to end. The second test starts with no main class and checks that a single
 * dialog ends the start action. tearDown destroys any launched process and clears zendeno.home.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import static com.zendeno.frontend.Components.await;
import static com.zendeno.frontend.Components.click;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;
import com.zendeno.frontend.launch.LaunchedApplication;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts a local session as the start center does: the window launches the application's JVM
 * with the agent files that the build puts into bin/, and connects to it.
 */
class LocalSessionTest {

    @TempDir
    Path dir;

    private SessionWindow window;

    @AfterEach
    void tearDown() {
        // window stays null when the assumption skips a test before creating it. Destroying the
        // process here keeps a failed assertion from leaving the launched JVM running.
        if (window != null && window.getExternalProcess() != null) {
            window.getExternalProcess().destroy();
        }
        // The property is cleared because the first test sets it for the whole test JVM, where
        // later tests would still see it.
        System.clearProperty("zendeno.home");
    }

    @Test
    void localSessionRunsItsApplicationOnceConnectedAndStopEndsIt() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        window = ListenerRegistryTest.createWindow(dir, "local");
        // the agent library and agent.jar of the build, in 001_com/bin
        System.setProperty("zendeno.home", new File("").getAbsolutePath());
        SessionConfig session = window.getActiveSession();
        session.setSessionType(SessionKinds.SessionType.LOCAL);
        // Binding port 0 on the loopback address makes the system pick a free port. The socket is
        // closed at the end of the block, so the number is no longer bound when the session uses
        // it.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            session.setPort(free.getLocalPort());
        }
        session.setMainClass(LaunchedApplication.class.getName());
        // The class path is the code source location of LaunchedApplication. It goes through a URI
        // so that escaped characters in the location become a plain file path.
        session.setClassPath(Collections.singletonList(new File(LaunchedApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()));
        Path written = dir.resolve("launched.txt");
        // The argument is quoted so that a temporary path with spaces stays one argument. The VM
        // parameter is quoted for the same reason, since its value has spaces.
        session.setArguments("\"" + written + "\"");
        session.setVmParameters("-Dlaunched.value=\"from the session\"");

        assertTrue(ListenerRegistryTest.open(window.getSnapshotController()));
        Process process = window.getExternalProcess();
        assertTrue(process.isAlive());
        // the agent holds the application's start until the session has started
        String value = "";
        // Polls at most 100 times at 100 ms, about ten seconds, until the file exists and holds
        // some text.
        for (int i = 0; i < 100 && value.isEmpty(); i++) {
            Thread.sleep(100L);
            value = Files.exists(written) ? new String(Files.readAllBytes(written), StandardCharsets.UTF_8) : "";
        }
        // The expected text is the value passed with -Dlaunched.value. The assertion therefore
        // shows that both the program argument and the VM parameter reached the launched JVM.
        assertEquals("from the session", value);

        // Stop is fired with a null event. The process then gets ten seconds to exit, and the
        // controller must report that it is disconnected.
        window.getStopAction().actionPerformed(null);
        assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        assertFalse(window.getSnapshotController().isConnected());
    }

    @Test
    void startWithoutAMainClassSaysSoOnceAndAsksNothingMore() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        window = ListenerRegistryTest.createWindow(dir, "local");
        window.getActiveSession().setSessionType(SessionKinds.SessionType.LOCAL);
        // A one-element array lets the lambda running on the event thread set a flag that the test
        // thread reads.
        final boolean[] started = new boolean[1];

        // invokeLater is used so that the test thread stays free to find and click the modal
        // dialog that the action opens on the event thread.
        SwingUtilities.invokeLater(() -> {
            window.getStartAction().actionPerformed(null);
            started[0] = true;
        });
        click(await(JDialog.class, "The session has no main class."), "OK");
        // a question whether to try again would hold the action in its modal dialog
        for (int i = 0; i < 100 && !started[0]; i++) {
            Thread.sleep(100L);
        }
        // The flag is set only after actionPerformed returns. It being true within about ten
        // seconds shows that no second dialog kept the action waiting.
        assertTrue(started[0]);
        assertFalse(window.getSnapshotController().isConnected());
    }
}
