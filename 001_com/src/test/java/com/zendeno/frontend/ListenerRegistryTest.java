/*
 * Tests ListenerRegistry, the snapshot controller of a session window, against an agent run in
 * this JVM. A call graph request stays pending until its MapReply reaches the listeners. Opening a
 * session marks the monitor history for a reset and enables weak reference removal. Nothing is
 * sent without a connection, and an unreadable snapshot file is refused with a message. The static
 * helpers createWindow, open and startAgent are reused by the other GUI tests, and startAgent
 * starts the agent at most once per JVM.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import static com.zendeno.frontend.Components.await;
import static com.zendeno.frontend.Components.click;

import com.zendeno.agent.Agent;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.messages.MapReply;
import com.zendeno.core.comm.viewoptions.GraphRequest;
import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.core.heap.ObjectRecord;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;
import com.zendeno.frontend.threads.MonitorHistoryView;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.views.ThreadsView;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the session window's registry against the stand-in agent: requests stay pending until
 * the frame that answers them arrives.
 */
class ListenerRegistryTest {
    /**
     * Port of the agent started by startAgent; it is zero until the first call and is then shared
     * by every test class in the JVM.
     */
    private static int agentPort;

    @TempDir
    Path dir;

    private SessionWindow window;

    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        window = createWindow(dir, "registry");
    }

    /** A session window for a session on the stand-in agent, with its config in the directory. */
    static SessionWindow createWindow(Path dir, final String name) throws Exception {
        // Points the install home into the temporary directory; the tests' tearDown methods clear
        // this property again.
        System.setProperty("zendeno.home", dir.resolve("install").toString());
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.toFile());
        final int port = startAgent();
        // The window is built on the event thread, and the one-element array carries it out of the
        // anonymous Runnable.
        final SessionWindow[] window = new SessionWindow[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionConfig session = new SessionConfig();
                session.initDefaults();
                session.setName(name);
                // A remote session on localhost at the agent's port, so opening it connects to the
                // agent started above.
                session.setSessionType(SessionKinds.SessionType.REMOTE);
                session.setHost("localhost");
                session.setPort(port);
                window[0] = new SessionWindow(false, session, null);
            }
        });
        return window[0];
    }

    @AfterEach
    void tearDown() {
        window.getSnapshotController().closeSession();
        System.clearProperty("zendeno.home");
    }

    @Test
    void callGraphRequestIsPendingUntilItsMapReplyHasReachedTheListeners() throws Exception {
        ListenerRegistry registry = window.getSnapshotController();
        assertTrue(open(registry));
        final List<Integer> answered = Collections.synchronizedList(new ArrayList<Integer>());
        // Records the request id of every MapReply frame. The list is synchronized because the
        // listener writes it and the test thread reads it.
        registry.addListener(MapReply.class, new CommandEventListener() {
            public void onCommand(CommandEvent event) {
                answered.add(Integer.valueOf(event.getFrame().getRequestId()));
            }
        });

        // A positive id means the request went out; without a connection, send returns -1, as
        // withoutAConnectionNothingIsSentAndNothingWaits shows.
        int id = registry.send(new GraphRequest(0L, GroupMode.FULL_NAME, SelectionOption.RUNNABLE));
        assertTrue(id > 0);
        assertTrue(registry.hasPendingUpdates());

        // the agent sends the names of the graph's methods with the same event id first
        registry.applyPendingUpdates();
        assertFalse(registry.hasPendingUpdates());
        assertEquals(Collections.singletonList(Integer.valueOf(id)), answered);
        assertTrue(registry.isConnected());
    }

    @Test
    void openingASessionDropsTheMonitorEventsOfTheEarlierOne() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        MonitorHistoryView view = null;
        // If several MonitorHistoryView instances are among the Threads views, the last one is
        // used. One record is added to its history so that clearing it can be seen.
        for (DockableView candidate : window.getMainView().lookup(ThreadsView.class).getViews()) {
            if (candidate instanceof MonitorHistoryView) {
                view = (MonitorHistoryView)candidate;
            }
        }
        final MonitorHistoryView history = view;
        history.getHistory().add(new ObjectRecord());
        assertTrue(open(registry));
        // Opening only marks the reset as pending; the next update on the event thread carries it
        // out.
        assertTrue(registry.isHistoryResetPending());

        // the events that the update asks for arrive on the event thread after this
        final boolean[] afterUpdate = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                history.update();
                afterUpdate[0] = history.getHistory().isEmpty();
            }
        });
        assertTrue(afterUpdate[0]);
    }

    @Test
    void weaklyReferencedObjectsCanBeRemovedFromTheHeapSnapshotsOfALiveSession() throws Exception {
        ListenerRegistry registry = window.getSnapshotController();
        // Opening the live session turns on weak reference removal, while removal of unreferenced
        // objects stays off.
        assertFalse(registry.isWeakReferenceRemovalEnabled());
        assertTrue(open(registry));
        assertTrue(registry.isWeakReferenceRemovalEnabled());
        assertFalse(registry.isUnreferencedRemovalEnabled());
    }

    @Test
    void withoutAConnectionNothingIsSentAndNothingWaits() {
        ListenerRegistry registry = window.getSnapshotController();

        // The registry was never opened here, so send returns -1, and applyPendingUpdates finds
        // nothing to apply and returns.
        assertEquals(-1, registry.send(new GraphRequest(0L, GroupMode.FULL_NAME, SelectionOption.RUNNABLE)));
        assertFalse(registry.hasPendingUpdates());
        registry.applyPendingUpdates();
    }

    @Test
    void aSnapshotThatCannotBeReadIsNotOpenedAndTheUserIsToldSo() throws Exception {
        final ListenerRegistry registry = window.getSnapshotController();
        final File file = new File(dir.toFile(), "broken.jps");
        // Three arbitrary bytes cannot be read as a snapshot.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // open runs on the event thread through invokeLater, which leaves this thread free to
        // close the error dialog. The FutureTask then yields open's result.
        FutureTask<Boolean> opened = new FutureTask<Boolean>(() -> registry.open(true, file));
        SwingUtilities.invokeLater(opened);
        click(await(JDialog.class, "The snapshot file " + file + " could not be opened."), "OK");
        assertFalse(opened.get());
        assertFalse(registry.isConnected());
    }

    /** Opens the session on the event thread, as the session window does. */
    static boolean open(ListenerRegistry registry) throws Exception {
        return open(registry, null);
    }

    /** Opens the session, or the snapshot file, on the event thread as the window does. */
    static boolean open(final ListenerRegistry registry, final File file) throws Exception {
        final boolean[] opened = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                opened[0] = registry.open(true, file);
            }
        });
        return opened[0];
    }

    /**
     * Synchronized so that concurrent callers start at most one agent.
     */
    static synchronized int startAgent() throws Exception {
        if (agentPort == 0) {
            // Binding to port 0 picks a free port; the port is read and the socket released before
            // the agent uses it.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                agentPort = free.getLocalPort();
            }
            // The port is stored as a system property before the agent thread starts.
            System.setProperty("zendeno.agent.port", Integer.toString(agentPort));
            Thread agent = new Thread(new Runnable() {
                public void run() {
                    try {
                        Agent.main(new String[0]);
                    } catch (IOException e) {
                        // Runnable.run cannot throw IOException, so it is wrapped in an unchecked
                        // exception on the agent thread.
                        throw new IllegalStateException(e);
                    }
                }
            });
            // A daemon thread, so the agent does not keep the JVM running after the tests.
            agent.setDaemon(true);
            agent.start();
            // Probes the port until a connection succeeds, making at most 50 attempts 100 ms apart
            // (about five seconds). After the 50th failure, that exception is rethrown.
            for (int attempt = 1; ; attempt++) {
                try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), agentPort)) {
                    break;
                } catch (IOException e) {
                    if (attempt == 50) {
                        throw e;
                    }
                    Thread.sleep(100L);
                }
            }
        }
        return agentPort;
    }
}
