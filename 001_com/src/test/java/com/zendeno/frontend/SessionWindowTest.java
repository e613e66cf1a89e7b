/*
 * Tests drive a SessionWindow through its actions, menus, dialogs and views, and check what its
 * ListenerRegistry and views then report. ListenerRegistryTest.createWindow builds the window in a
 * fresh directory for each test. Swing state is only read or changed inside invokeAndWait or
 * invokeLater, and dialogs are answered through Components.await and click. After starting
 * something, each test polls in 100 ms steps until the state it expects appears or the wait runs
 * out. Shell scripts written into the temporary directory act as the start, stop and sync commands
 * of a session. tearDown disposes the frame, closes the session and clears the zendeno.home
 * property.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import static com.zendeno.frontend.Components.await;
import static com.zendeno.frontend.Components.click;

import com.zendeno.agent.Agent;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.classtracker.options.ClassTrackerView;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;
import com.zendeno.frontend.memory.AllObjectsView;
import com.zendeno.frontend.sessions.OpenSessionDialog;
import com.zendeno.frontend.settings.ConnectDialog;
import com.zendeno.frontend.settings.SessionSettingsDialog;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.columns.ProfileColumn;
import com.zendeno.frontend.ui.recording.RecordToggleAction;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.views.TelemetryView;
import com.zendeno.frontend.views.ThreadsView;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sections of the session window and their views, with a live session of the stand-in agent
 * and with the snapshot saved from it.
 */
class SessionWindowTest {
    /**
     * JUnit makes a new directory for each test and deletes it afterwards; it holds config.xml,
     * the saved snapshots, the scripts and their logs.
     */
    @TempDir
    Path dir;

    /**
     * One test replaces this with a window built without a session, so tearDown works on whichever
     * window is current at the end.
     */
    private SessionWindow window;

    @BeforeEach
    void setUp() throws Exception {
        // A headless JVM skips these tests instead of failing them, since no frame can be shown.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        window = ListenerRegistryTest.createWindow(dir, "views");
    }

    @AfterEach
    void tearDown() {
        // The frame is disposed before the session is closed, and the property is cleared last so
        // the next test starts without the home directory set here.
        window.getFrame().dispose();
        window.getSnapshotController().closeSession();
        System.clearProperty("zendeno.home");
    }

    @Test
    void savedSnapshotOpensWithTheCountsOfAllObjectsInFront() throws Exception {
        // The same registry object is used for the live session and then for the snapshot reopened
        // from its file.
        ListenerRegistry registry = window.getSnapshotController();
        assertTrue(open(null));
        // what the All Objects view asks for while it is on the screen
        registry.requestObjectSnapshot();
        // Saving happens only after the requested object data has arrived, so the file holds the
        // counts that the All Objects view shows.
        registry.getCommunication().waitForPendingEvents();
        File file = new File(dir.toFile(), "saved.jps");
        assertTrue(registry.saveSnapshot(file));
        registry.getCommunication().waitForPendingEvents();
        registry.closeSession();

        // Reopening the saved file loads it in the background, so the loop waits up to 100 × 100
        // ms = 10 s for the snapshot to be loaded.
        assertTrue(open(file));
        for (int i = 0; i < 100 && !registry.isSnapshotLoaded(); i++) {
            Thread.sleep(100L);
        }
        assertTrue(registry.isSnapshotLoaded());
        assertFalse(registry.isLoading());
        // The anonymous Runnable can only write to elements of a final array, so the row count and
        // first row are passed out through it.
        final Object[] front = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The cast fails with a ClassCastException if a view other than All Objects is in
                // front once the snapshot has loaded.
                AllObjectsView view = (AllObjectsView)window.getMainView().lookup(RecordHolder.class).getCurrentView();
                front[0] = Integer.valueOf(view.getModel().getRowCount());
                front[1] = view.getModel().getObjectAt(0);
            }
        });
        // More than 10 rows means class counts were actually saved; the message shows the count
        // when the check fails.
        assertTrue(((Integer)front[0]).intValue() > 10, front[0].toString());
        assertTrue(front[1] instanceof ClassStats);
    }

    @Test
    void liveTelemetryIsAskedForEachSecondAndRecordingCanBeSwitched() throws Exception {
        assertTrue(open(null));
        // The memory record action is enabled while a live session is open and disabled after it
        // closes, as the last assertion checks.
        assertTrue(window.getMainView().lookup(RecordHolder.class).getMemoryRecordAction().isEnabled());
        // The first telemetry view is expected to be a ProfileColumn; the loop polls its latest
        // sample time for up to 50 × 100 ms = 5 s.
        final ProfileColumn overview = (ProfileColumn)window.getMainView().lookup(TelemetryView.class).getViews().get(0);
        // the time of the latest sample, Integer.MIN_VALUE while there is none
        for (int i = 0; i < 50 && overview.getStats().getMaxTime() <= 0; i++) {
            Thread.sleep(100L);
        }
        assertTrue(overview.getStats().getMaxTime() > 0);

        window.getSnapshotController().closeSession();
        assertFalse(window.getMainView().lookup(RecordHolder.class).getMemoryRecordAction().isEnabled());
    }

    @Test
    void aSessionStartedAfterOneThatRecordedStartsWithTheRecordingMenusOfItsSettings() throws Exception {
        RecordToggleAction memory = window.getMainView().lookup(RecordHolder.class).getMemoryRecordAction();
        RecordToggleAction cpu = window.getMainView().lookup(FrontendHolder.class).getProfileAction();
        // The allocation warning is switched off before recording starts, so clicking the record
        // action needs no further answer.
        ConfigStore.getInstance().getBrowserSettings().getNotificationSettings().setAllocationWarningEnabled(false);
        assertTrue(open(null));
        // Wrapping each action in a throwaway JButton and clicking it fires the action on the
        // event thread as a toolbar press would.
        SwingUtilities.invokeAndWait(() -> {
            new JButton(memory).doClick();
            new JButton(cpu).doClick();
        });
        // While recording, the action's name switches to the Stop label.
        assertEquals("Stop recording Allocation Data", memory.getValue(Action.NAME));
        window.getSnapshotController().closeSession();

        // After the session is closed and a new one opened, both actions carry their Record labels
        // again, so recording state is not kept from the earlier session.
        assertTrue(open(null));
        assertEquals("Record Allocation Data", memory.getValue(Action.NAME));
        assertEquals("Record CPU Data", cpu.getValue(Action.NAME));
    }

    @Test
    void aSnapshotThatCannotBeSavedToItsFileGoesToATemporaryFileThatTheUserIsToldOf() throws Exception {
        ListenerRegistry registry = window.getSnapshotController();
        assertTrue(open(null));
        // The missing subdirectory makes writing to this path fail, yet saveSnapshot still returns
        // true because the data is kept in another file.
        File file = new File(dir.toFile(), "missing/saved.jps");
        assertTrue(registry.saveSnapshot(file));
        // The error dialog names the requested path and must be confirmed before the test goes on.
        click(await(JDialog.class, "The snapshot could not be saved to " + file + "."), "OK");
        // Save Snapshot writes to the file that the snapshot went to instead
        assertFalse(file.equals(registry.getSnapshotFile()));
        // delete returns true only if that other file exists, which proves the snapshot was
        // written there, and it also removes the file.
        assertTrue(registry.getSnapshotFile().delete());
    }

    @Test
    void goToMenuGetsTheLiveMemoryViewsOfTheFirstSessionAndShowsThem() throws Exception {
        assertTrue(open(null));
        final List<String> items = new ArrayList<String>();
        final Object[] shown = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // menu throws IllegalArgumentException when the bar has no menu with this title.
                JMenu goTo = menu(window.getFrame().getJMenuBar(), "Go To");
                // The items are read while the menu is selected, as when the user opens it, and
                // the menu is deselected before the click.
                goTo.setSelected(true);
                JMenuItem classTracker = null;
                for (int i = 0; i < goTo.getItemCount(); i++) {
                    JMenuItem item = goTo.getItem(i);
                    // JMenu.getItem returns null for separators, so those are skipped.
                    if (item != null) {
                        items.add(item.getText());
                        if ("Class Tracker".equals(item.getText())) {
                            classTracker = item;
                        }
                    }
                }
                goTo.setSelected(false);
                // If no Class Tracker item was found, classTracker is still null and this throws.
                classTracker.doClick();
                ClassTrackerView view = (ClassTrackerView)window.getMainView().lookup(RecordHolder.class).getCurrentView();
                shown[0] = view;
                // nothing is tracked yet, so the view asks to record instead of showing its empty list
                shown[1] = view.getState();
            }
        });
        // A difference of exactly 1 means All Objects comes directly after Live Memory; for
        // example, indexes 3 and 4 pass, while a missing item (index -1) gives another difference
        // and fails.
        assertEquals(1, items.indexOf("All Objects") - items.indexOf("Live Memory"), items.toString());
        assertTrue(items.contains("Recorded Objects"), items.toString());
        assertTrue(shown[0] != null);
        assertEquals("recordNotice", shown[1]);
    }

    @Test
    void startAsksForTheAgentOfARemoteSessionAndOffersToRetryWhenNoneAnswers() throws Exception {
        SessionConfig session = window.getCurrentSession();
        // The remote session is added to the stored sessions so that the port entered later is
        // written to config.xml, which the last assertion reads.
        session.setSessionType(SessionKinds.SessionType.REMOTE);
        ConfigStore.getInstance().getSessions().add(session);
        // agentPort is the session's own port, where the agent answers; closedPort is made to have
        // nothing listening.
        int agentPort = session.getPort();
        int closedPort;
        // Binding to port 0 on loopback gets a free port from the system; closing the socket right
        // away leaves that port with no listener.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = free.getLocalPort();
        }

        start();
        // The connect dialog is found by its text showing the session's port.
        ConnectDialog connect = await(ConnectDialog.class, Integer.toString(agentPort));
        // A non-numeric port is refused with a range message and the dialog stays open for another
        // value.
        port(connect).setText("abc");
        click(connect, "OK");
        click(await(JDialog.class, "Please enter a port between 1 and 65535."), "OK");
        port(connect).setText(Integer.toString(closedPort));
        click(connect, "OK");
        // Answering No to retrying ends the attempt; the loop waits up to 10 s for the connect
        // dialog to close before checking that no session runs.
        click(await(JDialog.class, "Do you want to try again?"), "No");
        for (int i = 0; i < 100 && connect.isShowing(); i++) {
            Thread.sleep(100L);
        }
        assertFalse(window.getSnapshotController().isSessionRunning());

        start();
        // The second connect dialog shows closedPort, the port entered in the first attempt.
        connect = await(ConnectDialog.class, Integer.toString(closedPort));
        port(connect).setText(Integer.toString(agentPort));
        click(connect, "OK");
        for (int i = 0; i < 100 && !window.getSnapshotController().isSessionRunning(); i++) {
            Thread.sleep(100L);
        }
        assertTrue(window.getSnapshotController().isSessionRunning());
        // The title joins the session name, host and port, for example "views (localhost:port) -
        // ZendeNo".
        assertEquals("views (localhost:" + agentPort + ") - ZendeNo", window.getFrame().getTitle());
        assertTrue(new String(Files.readAllBytes(dir.resolve("config.xml")), "UTF-8").contains(" port=\"" + agentPort + "\""));
    }

    @Test
    void startWithoutASessionOpensTheOneChosenInTheOpenSessionDialog() throws Exception {
        final SessionConfig session = window.getCurrentSession();
        ConfigStore.getInstance().getSessions().add(session);
        // The window is rebuilt with false and no current session, so Start must ask which session
        // to open.
        SwingUtilities.invokeAndWait(() -> window = new SessionWindow(false));

        start();
        final OpenSessionDialog dialog = await(OpenSessionDialog.class, "Open Session");
        // The session is chosen in the dialog's OpenSessionPanel on the event thread, as a user
        // selection would be.
        SwingUtilities.invokeAndWait(() -> Components.find(dialog.getContentPane(), com.zendeno.frontend.sessions.OpenSessionPanel.class).setSelectedSession(session));
        click(dialog, "Open");
        // Cancelling the licence key dialog does not stop the session from starting.
        click(await(JDialog.class, "Enter License Key"), "Cancel");
        for (int i = 0; i < 100 && !window.getSnapshotController().isSessionRunning(); i++) {
            Thread.sleep(100L);
        }
        assertTrue(window.getSnapshotController().isSessionRunning());
        // The active session must be the very object chosen in the dialog, not a copy.
        assertTrue(session == window.getActiveSession());
    }

    @Test
    void sessionSettingsLeaveTheWindowTheSessionThatItsViewsAndTheNextStartRead() throws Exception {
        // The config template is copied in and loaded, so the store the settings dialog works on
        // comes from that file.
        Files.copy(ConfigStore.class.getResourceAsStream("/config_template.xml"), dir.resolve("config.xml"));
        ConfigStore.loadFrom(dir.toFile());
        SessionConfig session = window.getCurrentSession();
        session.setSessionType(SessionKinds.SessionType.REMOTE);
        session.setTemplateId("1");
        // The first FrontendHolder view is the call tree whose prompt is checked after each
        // settings change.
        DockableView callTree = window.getMainView().lookup(FrontendHolder.class).getViews().get(0);

        // The action shows a modal dialog, so it is queued with invokeLater; invokeAndWait would
        // block the test until the dialog closed.
        SwingUtilities.invokeLater(() -> window.getPropertiesAction().actionPerformed(null));
        SessionSettingsDialog dialog = await(SessionSettingsDialog.class, "Session Settings");
        click(dialog, "OK");
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100L);
        }
        // the action goes on after the modal dialog has closed
        SwingUtilities.invokeAndWait(() -> { });
        // Pressing OK without changes keeps the session's name and port and leaves the call tree
        // showing data.
        assertEquals("views", window.getActiveSession().getName());
        assertEquals(session.getPort(), window.getActiveSession().getPort());
        assertEquals(null, prompt(callTree));

        SwingUtilities.invokeLater(() -> window.getPropertiesAction().actionPerformed(null));
        // The buttons below are looked up in the dialog found by the first await, so this relies
        // on the same dialog object being shown again.
        await(SessionSettingsDialog.class, "Session Settings");
        SwingUtilities.invokeAndWait(() -> {
            Components.button(dialog, "<html><center>Profiling<br>Settings").doClick();
            Components.button(dialog, "Disable CPU profiling").doClick();
            Components.button(dialog, "Disable recording of monitor contentions").doClick();
        });
        click(dialog, "OK");
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100L);
        }
        // the action goes on after the modal dialog has closed
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("views", window.getActiveSession().getName());
        // the CPU views ask to enable method call recording for the next run, which their button does
        JLabel prompt = prompt(callTree);
        assertEquals("Please enable method call recording to view data", prompt.getText());
        // The button asks a modal question, so it is clicked with invokeLater and the question is
        // answered from the test thread.
        SwingUtilities.invokeLater(() -> Components.find(prompt.getParent(), JButton.class).doClick());
        click(await(JDialog.class, "Would you like to enable method call recording for the next profiling run?"), "Yes");
        // Polls up to 10 s for the prompt to go away, after which CPU profiling must be enabled on
        // the active session again.
        for (int i = 0; i < 100 && prompt(callTree) != null; i++) {
            Thread.sleep(100L);
        }
        assertFalse(window.getActiveSession().isDisableCPUProfiling());
        // the monitor views need the contentions, the thread history does not
        List<DockableView> threadViews = window.getMainView().lookup(ThreadsView.class).getViews();
        // Indexes 0 and 2 of the thread views are the thread history and a monitor view; only the
        // latter needs monitor contentions.
        assertEquals(null, prompt(threadViews.get(0)));
        assertEquals("Please enable the monitor contentions views to view data", prompt(threadViews.get(2)).getText());
    }

    @Test
    void aSessionOpenedAsTheStartCenterOpensItRunsItsStartCommandOnceAndStopRunsItsStopCommand() throws Exception {
        Path log = dir.resolve("commands.log");
        // the stop command writes more than a pipe holds before it logs
        Path stop = Files.write(dir.resolve("stop.sh"), ("#!/bin/sh\nhead -c 200000 /dev/zero\necho stopped >> '" + log + "'\n").getBytes("UTF-8"));
        assertTrue(stop.toFile().setExecutable(true));
        // The start script appends "started"; the list check below proves it ran once and that the
        // stop command ran after it.
        openWithCommands(script("start.sh", "started", log), stop.toString());
        SwingUtilities.invokeLater(() -> window.getStopAction().actionPerformed(null));
        // The stop command gets up to 300 × 100 ms = 30 s to write both lines.
        for (int i = 0; i < 300 && lines(log).size() < 2; i++) {
            Thread.sleep(100L);
        }
        assertEquals(List.of("started", "stopped"), lines(log));
    }

    @Test
    void stopEndsASessionWithAStartCommandButNoStopCommandTogetherWithTheStartedApplication() throws Exception {
        Path pid = dir.resolve("application.pid");
        // The script starts a long sleep in the background, writes its process id to the pid file
        // and waits for it, so stopping the session has to end that child.
        Path script = Files.write(dir.resolve("start.sh"), ("#!/bin/sh\nsleep 600 &\necho $! > '" + pid + "'\nwait\n").getBytes("UTF-8"));
        assertTrue(script.toFile().setExecutable(true));
        openWithCommands(script.toString(), "");
        for (int i = 0; i < 100 && lines(pid).isEmpty(); i++) {
            Thread.sleep(100L);
        }
        // The pid file is polled until it has a line; get throws if the process has already gone.
        ProcessHandle application = ProcessHandle.of(Long.parseLong(lines(pid).get(0))).get();
        SwingUtilities.invokeLater(() -> window.getStopAction().actionPerformed(null));
        // Stop must end the started application within 10 s, or get throws a TimeoutException and
        // the test fails.
        application.onExit().get(10, TimeUnit.SECONDS);
        assertFalse(window.getSnapshotController().isSessionRunning());
    }

    @Test
    void aSessionWhoseStartCommandStartsTheAgentLaterConnectsWithoutAskingToTryAgain() throws Exception {
        // A free port is chosen and released, so nothing answers there until the script starts the
        // agent.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            window.getCurrentSession().setPort(free.getLocalPort());
        }
        Path pid = dir.resolve("agent.pid");
        // The script writes its own pid, sleeps 2 s and then replaces itself with a Java process
        // running the agent on the session's port, so the pid file names the agent process.
        Path script = Files.write(dir.resolve("start.sh"), ("#!/bin/sh\necho $$ > '" + pid + "'\nsleep 2\nexec '" + System.getProperty("java.home")
                + "/bin/java' -Dzendeno.agent.port=" + window.getCurrentSession().getPort() + " -cp '"
                + new File(Agent.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + "' com.zendeno.agent.Agent\n").getBytes("UTF-8"));
        assertTrue(script.toFile().setExecutable(true));
        try {
            // This passes only if the session is running by the end of openWithCommands' 10 s
            // wait.
            openWithCommands(script.toString(), "");
        } finally {
            // The agent is destroyed in finally, so it does not outlive the test even when the
            // open fails.
            ProcessHandle.of(Long.parseLong(lines(pid).get(0))).ifPresent(ProcessHandle::destroy);
        }
    }

    @Test
    void synchronizingTheConfigOfALocalSessionRunsItsSyncCommandUntilItExits() throws Exception {
        // the sync command fills the pipe of its output before it exits
        Path script = Files.write(dir.resolve("sync.sh"), "#!/bin/sh\nhead -c 200000 /dev/zero\n".getBytes("UTF-8"));
        assertTrue(script.toFile().setExecutable(true));
        SessionConfig session = window.getCurrentSession();
        // Sync settings are set as config.xml holds them: the session is written to an element,
        // given the sync attributes and read back.
        session.setSessionType(SessionKinds.SessionType.LOCAL);
        Element element = new Element("session");
        session.writeToElement(element);
        element.setAttribute("syncMode", "EXECUTE");
        element.setAttribute("syncCommand", script.toString());
        session.readFromElement(element);

        // synchronizeConfig shows a modal result dialog, so it is queued on the event thread and
        // the success message is awaited here.
        SwingUtilities.invokeLater(() -> window.synchronizeConfig());
        click(await(JDialog.class, "The config file was synchronized successfully."), "OK");
    }

    /** Opens the window's session with these commands, as config.xml holds them, as the start center does. */
    private void openWithCommands(String startCommand, String stopCommand) throws Exception {
        // The commands go through the same XML round trip as sync settings, so readFromElement
        // parses them as it does from config.xml.
        SessionConfig session = window.getCurrentSession();
        Element element = new Element("session");
        session.writeToElement(element);
        element.setAttribute("startCommand", startCommand);
        element.setAttribute("stopCommand", stopCommand);
        session.readFromElement(element);

        // openSession shows the modal licence dialog, so it runs through invokeLater and the test
        // cancels that dialog.
        SwingUtilities.invokeLater(() -> window.openSession(session));
        click(await(JDialog.class, "Enter License Key"), "Cancel");
        for (int i = 0; i < 100 && !window.getSnapshotController().isSessionRunning(); i++) {
            Thread.sleep(100L);
        }
        assertTrue(window.getSnapshotController().isSessionRunning());
    }

    /**
     * Writes a shell script that appends the given line to the log, makes it executable and
     * returns its path.
     */
    private String script(String name, String line, Path log) throws Exception {
        Path script = Files.write(dir.resolve(name), ("#!/bin/sh\necho " + line + " >> '" + log + "'\n").getBytes("UTF-8"));
        assertTrue(script.toFile().setExecutable(true));
        return script.toString();
    }

    /**
     * A missing file counts as empty, so polling loops can read the log or pid file before any
     * script has created it.
     */
    private static List<String> lines(Path log) throws Exception {
        return Files.exists(log) ? Files.readAllLines(log) : List.of();
    }

    /** The message that the view shows instead of its data, or null while it shows its data. */
    private static JLabel prompt(DockableView view) throws Exception {
        JLabel[] label = new JLabel[1];
        SwingUtilities.invokeAndWait(() -> {
            // The view is refreshed first so that its prompt reflects the session's current
            // settings.
            view.refresh();
            // Only a label whose parent is visible and whose text starts with "Please" counts as
            // the view's prompt.
            label[0] = Components.find(view, JLabel.class, found -> found.getParent().isVisible() && found.getText() != null && found.getText().startsWith("Please"));
        });
        return label[0];
    }

    private void start() {
        // Start may show modal dialogs that the test answers, so the action is queued instead of
        // waited for.
        SwingUtilities.invokeLater(() -> window.getStartAction().actionPerformed(null));
    }

    private static JTextField port(ConnectDialog connect) {
        // The port field is found as the connect dialog's text field with 6 columns.
        return Components.find(connect.getContentPane(), JTextField.class, field -> field.getColumns() == 6);
    }

    private boolean open(File file) throws Exception {
        // A null file opens a live session; a file opens that saved snapshot.
        return ListenerRegistryTest.open(window.getSnapshotController(), file);
    }

    private static JMenu menu(JMenuBar bar, String title) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (title.equals(bar.getMenu(i).getText())) {
                return bar.getMenu(i);
            }
        }
        throw new IllegalArgumentException(title);
    }
}
