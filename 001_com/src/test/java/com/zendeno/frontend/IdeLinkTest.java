/*
 * Runs the GUI's IdeConnection against a server socket in the test that answers it over object
 * streams. The test checks the protocol version handshake and sends a remote profiling request,
 * which the session window takes up. It then reads back the navigation request that opening a
 * source produces. The session window and the agent come from the ListenerRegistryTest helpers.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.ide.integration.IdeConnection;
import com.zendeno.integrations.protocol.Connector;
import com.zendeno.integrations.protocol.NavigationRequest;
import com.zendeno.integrations.protocol.RemoteProfilingRequest;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plays the IDE plug-in's side of the IDE link: it listens, the GUI's IdeConnection connects and
 * serves a profiling request, and Show Source in that session is sent back to the IDE.
 */
class IdeLinkTest {

    @TempDir
    Path dir;

    private SessionWindow window;

    /**
     * The window stays null when the test is skipped before createWindow, so a session is closed
     * only if one was made. The home property that createWindow set is cleared either way.
     */
    @AfterEach
    void tearDown() {
        if (window != null) {
            window.getSnapshotController().closeSession();
        }
        System.clearProperty("zendeno.home");
    }

    @Test
    void remoteRequestOfTheIdeOpensItsSessionAndShowSourceNavigatesInTheIde() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        window = ListenerRegistryTest.createWindow(dir, "ide");
        FrontendApplication.getInstance().registerWindow(window);
        // Port 0 lets the system choose a free port, bound to the loopback address with a backlog
        // of one.
        try (ServerSocket ide = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final int port = ide.getLocalPort();
            // connect runs on its own thread because this thread has to answer it from the other
            // end of the socket. As a daemon thread, it cannot keep the JVM alive.
            Thread gui = new Thread(() -> new IdeConnection(port, true).connect());
            gui.setDaemon(true);
            gui.start();
            try (Socket socket = ide.accept()) {
                // The output stream is created and flushed before the input stream because
                // ObjectInputStream's constructor blocks until it has read the peer's stream
                // header. If both ends created their input stream first, they would wait on each
                // other.
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.flush();
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                // The protocol version goes first, and the GUI answers TRUE once it accepts it.
                out.writeObject(Integer.valueOf(Connector.PROTOCOL_VERSION));
                out.flush();
                assertEquals(Boolean.TRUE, in.readObject());
                out.writeObject(Boolean.TRUE);
                out.writeObject(Boolean.FALSE);
                // Request id 7 carries the temporary directory in its second file array, which
                // comes back below as the navigation's source path.
                out.writeObject(new RemoteProfilingRequest(7, "From the IDE", null, false, new File[0], new File[] {dir.toFile()},
                        "localhost", ListenerRegistryTest.startAgent()));
                out.flush();

                // the session starts behind the licence check, which asks for a key
                for (int i = 0; i < 100 && window.getPendingRequest() == null; i++) {
                    Thread.sleep(100L);
                    SwingUtilities.invokeLater(() -> {
                        for (Window shown : Window.getWindows()) {
                            if (shown.isShowing() && shown instanceof JDialog && "Enter License Key".equals(((JDialog)shown).getTitle())) {
                                Components.button((JDialog)shown, "Cancel").doClick();
                            }
                        }
                    });
                }
                assertEquals(7, window.getPendingRequest().getId());
                assertTrue(window.getSnapshotController().isConnected());

                // The source is opened on the event thread. The resulting navigation request
                // arrives on the same socket, tagged with the request id 7.
                SwingUtilities.invokeAndWait(() -> FrontendApplication.getInstance().openSource(window, "demo.Main", "run", "()V",
                        window.getCurrentSession()));
                NavigationRequest navigation = (NavigationRequest)in.readObject();
                assertEquals("demo.Main", navigation.getClassName());
                assertEquals(7, navigation.getId());
                assertArrayEquals(new String[] {dir.toString()}, navigation.getSourcePath());
            }
        }
    }
}
