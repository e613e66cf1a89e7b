/*
 * Drives the integration wizard on the Swing event thread as a user would, then checks the files
 * it wrote or changed and the SessionConfig it returned. setUp points zendeno.home at a temporary
 * install, creates the application and loads the ConfigStore from the temporary directory;
 * addLocalSession later repoints zendeno.home to the working directory and adds a local Demo
 * session for the conversion tests. runWizard walks the pages found by currentPage and fills in
 * file, host, port and directory, storing the page titles and the last summary in fields. Some
 * tests then run the generated script with runScript, which waits for the launched application to
 * write a value, and stop it again with end.
 */
package com.zendeno.frontend.wizard.steps;

import static com.zendeno.frontend.Components.button;
import static com.zendeno.frontend.Components.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.launch.LaunchedApplication;
import com.zendeno.frontend.settings.NamedStep;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the integration wizard page by page as a user does, with Next, against files made here.
 */
class IntegrationWizardTest {

    /**
     * JUnit gives each test a new directory; input files, copied scripts, backups and generated
     * start scripts all go into it.
     */
    @TempDir
    Path dir;

    /** The header title of each page that the wizard showed, and the text of its summary. */
    private final List<String> titles = new ArrayList<String>();
    /**
     * Set on every page that has a JTextPane, so after runWizard it holds the text of the last
     * such page.
     */
    private String summary;
    /**
     * Typed into the port page; it stays 8849 unless a test first picks a free port, and the
     * "=port=8849" assertions rely on this default.
     */
    private String port = "8849";

    @BeforeEach
    void setUp() {
        // Skips instead of failing when there is no display, because the wizard and the session
        // window are real Swing windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the wizard is a window; run under xvfb-run");
        // Set before the application object is created, so the application sees this install
        // location; addLocalSession replaces it.
        System.setProperty("zendeno.home", dir.resolve("install").toString());
        // The new application object is not kept; later code reaches it through
        // FrontendApplication.getInstance().
        new FrontendApplication(new ArrayList<File>());
        // Each test starts with the store of its own temporary directory, and sessions the wizard
        // adds go there.
        ConfigStore.loadFrom(dir.toFile());
    }

    @AfterEach
    void tearDown() {
        // Clears the property set by setUp or addLocalSession so it does not carry into later
        // tests in the same JVM.
        System.clearProperty("zendeno.home");
    }

    @Test
    void tomcatStartScriptIsCopiedWithTheAgentOptionsAndASessionStartsTheCopy() throws Exception {
        Path script = write("startup.sh", "#!/bin/sh", "PRGDIR=`dirname \"$0\"`", "exec \"$PRGDIR\"/catalina.sh start \"$@\"");

        SessionConfig session = runWizard(1, -1, false, script.toString());

        // The wizard writes a copy beside the script instead of changing it. The copy keeps the
        // shebang, gets CATALINA_OPTS with the agent path and port 8849 as its fourth line,
        // exports it in the fifth, and its last line runs catalina.sh with run instead of start.
        Path copy = dir.resolve("startup_zendeno.sh");
        List<String> lines = Files.readAllLines(copy, StandardCharsets.UTF_8);
        assertEquals("#!/bin/sh", lines.get(0));
        assertTrue(lines.get(3).startsWith("CATALINA_OPTS=\"-agentpath:"), lines.toString());
        assertTrue(lines.get(3).contains("=port=8849 -Xbootclasspath/a:"), lines.get(3));
        assertEquals("export CATALINA_OPTS", lines.get(4));
        assertEquals("exec \"$PRGDIR\"/catalina.sh run \"$@\"", lines.get(lines.size() - 1));
        assertTrue(copy.toFile().canExecute());
        // The start command is the quoted path of the executable copy, so starting the session
        // runs the copy and not the original script.
        assertEquals("\"" + copy + "\"", session.getStartCommand());
        assertEquals("localhost", session.getHost());
        // The returned session is also stored in the ConfigStore loaded in setUp.
        assertTrue(ConfigStore.getInstance().getSessions().contains(session));
    }

    @Test
    void jrunConfigKeepsItsSettingsAfterTheAgentOnesAndABackup() throws Exception {
        Path config = write("jvm.config", "java.args=-Xmx512m -XX:+UseParallelGC", "java.library.path=/opt/lib");

        runWizard(17, -1, false, config.toString());

        List<String> lines = Files.readAllLines(config, StandardCharsets.UTF_8);
        // Here the file is edited in place: java.args now begins with the agent options and ends
        // with -Xmx512m and a space, and java.library.path keeps /opt/lib last after a colon.
        assertTrue(lines.get(0).startsWith("java.args=-agentpath:"), lines.get(0));
        assertTrue(lines.get(0).endsWith(" -Xmx512m "), lines.get(0));
        assertTrue(lines.get(1).endsWith(":/opt/lib"), lines.get(1));
        assertEquals(Arrays.asList("java.args=-Xmx512m -XX:+UseParallelGC", "java.library.path=/opt/lib"),
                Files.readAllLines(dir.resolve("jvm.config.zendeno_backup"), StandardCharsets.UTF_8));
    }

    @Test
    void remoteApplicationThatDoesNotWaitGetsASessionOnTheRemoteHost() throws Exception {
        // remotePlatform 1 clicks "On a remote computer" and selects the second platform entry,
        // noWait picks immediate startup, and no file is entered.
        SessionConfig session = runWizard(101, 1, true, null);

        assertEquals("server1", session.getHost());
        // The session has an empty start command and the host typed on the host page.
        assertEquals("", session.getStartCommand());
        assertEquals("Remote application on server1", session.getName());
    }

    @Test
    void websphereServerChosenFromTheConfigDirectoryGetsTheAgentOptionsFirst() throws Exception {
        // Builds the cells/nodes/servers layout under config, so that giving the wizard only the
        // config directory leads it to this server.xml.
        Path serverDir = Files.createDirectories(dir.resolve("config/cells/cell/nodes/node/servers/server1"));
        Path serverXml = Files.write(serverDir.resolve("server.xml"), Arrays.asList("<Server name=\"server1\"><processDefinitions>",
                "<jvmEntries genericJvmArguments=\"-Xquickstart\"/></processDefinitions></Server>"), StandardCharsets.UTF_8);

        SessionConfig session = runWizard(45, -1, false, dir.resolve("config").toString());

        String xml = new String(Files.readAllBytes(serverXml), StandardCharsets.UTF_8);
        // The agent options come before the existing -Xquickstart inside genericJvmArguments; (?s)
        // lets .* cross the line break between the two XML lines.
        assertTrue(xml.matches("(?s).*genericJvmArguments=\"-agentpath:\\S*=port=8849 -Xbootclasspath/a:\\S* -Xquickstart\".*"), xml);
        assertTrue(Files.exists(serverDir.resolve("server.xml.zendeno_backup")));
        assertEquals("", session.getStartCommand());
    }

    @Test
    void scriptOfALocalSessionConvertedToRemoteRunsItsApplicationAtOnceAndTheRemoteSessionConnects() throws Exception {
        // addLocalSession makes a Demo session whose application writes "converted" into this
        // file, which runScript polls for.
        Path written = dir.resolve("launched.txt");
        addLocalSession(written);
        // Binding port 0 on loopback yields a free port; the socket is closed at once so that the
        // agent of the remote session can listen there.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = Integer.toString(free.getLocalPort());
        }

        // Given the temporary directory, the wizard writes start_session_Demo.sh into it.
        SessionConfig session = runWizard(103, -1, true, dir.toString());

        String script = new String(Files.readAllBytes(dir.resolve("start_session_Demo.sh")), StandardCharsets.UTF_8);
        // The script's agent options carry the chosen port, nowait and the id of the session the
        // wizard returned.
        assertTrue(script.contains("=port=" + port + ",nowait,id=" + session.getId() + ",config="), script);
        assertEquals("Remote session for \"Demo\"", session.getName());
        assertEquals("", session.getStartCommand());
        // the agent does not wait: the application runs before the GUI connects
        Process application = runScript("start_session_Demo.sh", written);
        // Single-element arrays carry results out of the lambdas, which can only capture
        // effectively final locals.
        SessionWindow[] window = new SessionWindow[1];
        boolean[] opened = new boolean[1];
        try {
            // invokeAndWait runs each step on the event thread and blocks the test until it ends,
            // so window[0] is set before open is called.
            SwingUtilities.invokeAndWait(() -> window[0] = new SessionWindow(false, session, null));
            SwingUtilities.invokeAndWait(() -> opened[0] = window[0].getSnapshotController().open(true, null));
            assertTrue(opened[0]);
        } finally {
            // Runs whatever the assertion's outcome, closing the session and killing the script's
            // processes.
            window[0].getSnapshotController().closeSession();
            end(application);
        }
    }

    @Test
    void localSessionConvertedToOfflineGetsTheOfflineOptionsOnce() throws Exception {
        Path written = dir.resolve("launched.txt");
        SessionConfig local = addLocalSession(written);

        runWizard(104, -1, false, dir.toString());

        String script = new String(Files.readAllBytes(dir.resolve("start_session_offline_Demo.sh")), StandardCharsets.UTF_8);
        // The offline script loads the native agent library with offline, the local session's id
        // and the ConfigStore's config file, followed by a space.
        assertTrue(script.contains(System.mapLibraryName("zendenoti") + "=offline,id=" + local.getId() + ",config=" + ConfigStore.getInstance().getConfigFile() + " "), script);
        // Splitting on config= gives two parts only when config= occurs exactly once, so the
        // options were not added twice.
        assertEquals(2, script.split("config=").length, script);
        // Offline profiling gets no port option.
        assertFalse(script.contains("port="), script);
        end(runScript("start_session_offline_Demo.sh", written));
        String log = new String(Files.readAllBytes(dir.resolve("start_session_offline_Demo.sh.log")), StandardCharsets.UTF_8);
        // The log written by runScript from the script's output shows offline profiling for the
        // local session's id.
        assertTrue(log.contains("stand-in agent: offline profiling, session id=" + local.getId()), log);
    }

    @Test
    void redistributedSessionRunsWithTheAgentFilesCopiedBesideItsScript() throws Exception {
        Path written = dir.resolve("launched.txt");
        addLocalSession(written);

        runWizard(105, -1, false, dir.toString());

        // The native library, agent.jar and config.xml are copied into zendeno_redist beside the
        // script.
        for (String name : new String[] {System.mapLibraryName("zendenoti"), "agent.jar", "config.xml"}) {
            assertTrue(Files.isRegularFile(dir.resolve("zendeno_redist").resolve(name)), name);
        }
        String script = new String(Files.readAllBytes(dir.resolve("start_session_offline_Demo.sh")), StandardCharsets.UTF_8);
        // Unlike plain offline conversion, this agent option includes port=8849, and all agent
        // paths are relative to the script's directory.
        assertTrue(script.contains(" -agentpath:zendeno_redist/" + System.mapLibraryName("zendenoti") + "=port=8849,offline,id="), script);
        assertTrue(script.contains(",config=zendeno_redist/config.xml -Xbootclasspath/a:zendeno_redist/agent.jar "), script);
        // The directory holding the install's agent.jar appears nowhere in the script.
        assertFalse(script.contains(FrontendApplication.getInstance().getAgentJar().getParent()), script);
        end(runScript("start_session_offline_Demo.sh", written));
    }

    /**
     * A local session of the application that writes the property launched.value into the file
     * that its argument names; the agent files come from the build's bin/ directory.
     */
    private SessionConfig addLocalSession(Path written) throws Exception {
        // Replaces the temporary install location of setUp with the working directory; tearDown
        // clears it.
        System.setProperty("zendeno.home", new File("").getAbsolutePath());
        SessionConfig local = new SessionConfig();
        local.generateId();
        local.setName("Demo");
        local.setMainClass(LaunchedApplication.class.getName());
        // The class path is the directory or jar that LaunchedApplication was loaded from, so a
        // generated script can start it in a separate JVM.
        local.setClassPath(Collections.singletonList(new File(LaunchedApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()));
        local.setArguments("\"" + written + "\"");
        // The value the launched application writes; runScript waits for exactly this text.
        local.setVmParameters("-Dlaunched.value=converted");
        ConfigStore.getInstance().getSessions().add(local);
        return local;
    }

    /** Runs the script in its directory until its application has written the file. */
    private Process runScript(String script, Path written) throws Exception {
        // sh runs the script with the temporary directory as working directory, so its relative
        // paths resolve there; output and errors both go to <script>.log.
        Process process = new ProcessBuilder("sh", script).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve(script + ".log").toFile()).start();
        String value = "";
        // Polls every 100 ms up to 100 times, about 10 seconds, and stops as soon as the file has
        // any content.
        for (int i = 0; i < 100 && value.isEmpty(); i++) {
            Thread.sleep(100L);
            value = Files.exists(written) ? new String(Files.readAllBytes(written), StandardCharsets.UTF_8) : "";
        }
        // On a timeout or a different text the processes are ended before the assertion fails, so
        // no application is left running.
        if (!value.equals("converted")) {
            end(process);
        }
        assertEquals("converted", value);
        return process;
    }

    private static void end(Process script) {
        // Descendants go first, because destroying only the sh process would leave the Java
        // process it started running.
        script.descendants().forEach(ProcessHandle::destroy);
        script.destroy();
    }

    @Test
    void appletInABrowserOnThisComputerIsNamedAndDescribedAsAnApplet() throws Exception {
        SessionConfig session = runWizard(102, -1, false, null);

        assertEquals("Applet on localhost", session.getName());
        // The summary checked here comes from the last page with a text pane.
        assertTrue(summary.contains("into the start command of your applet"), summary);
    }

    @Test
    void genericApplicationServerOnThisComputerAsksForNoHost() throws Exception {
        SessionConfig session = runWizard(100, -1, false, null);

        assertEquals("Application server on localhost", session.getName());
        // Only the first three titles are compared: for a server on this computer the port page
        // follows the location page with no host page between.
        assertEquals(Arrays.asList("Choose wizard", "Local or remote", "Profiling port"), titles.subList(0, 3));
    }

    /**
     * Clicks Next on each page until the last, entering the file, the host "server1" and the
     * remote directory /opt/zendeno, and choosing the remote platform and the startup mode.
     */
    private SessionConfig runWizard(int mode, int remotePlatform, boolean noWait, String file) throws Exception {
        SessionConfig[] result = new SessionConfig[1];
        // The whole wizard runs on the event thread; invokeAndWait blocks the test until it is
        // disposed and rethrows a failure inside it wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            IntegrationWizard wizard = new IntegrationWizard(mode);
            wizard.showPage(IntegrationWizard.APPSERVER_STEP_ID);
            // Ends once getServerConfig returns a session, after Next on the last page, or after
            // 20 pages, so a page that never advances cannot loop forever.
            for (int i = 0; i < 20 && wizard.getServerConfig() == null; i++) {
                NamedStep page = currentPage(wizard.getContentPane());
                String name = page.getName();
                titles.add(find(page, JLabel.class).getText());
                if (find(page, JTextPane.class) != null) {
                    summary = find(page, JTextPane.class).getText();
                }
                // Pages are told apart by the end of their component name; any other page is
                // passed with Next alone.
                if (remotePlatform >= 0 && name.endsWith("ApplicationLocationPage")) {
                    button(page, "On a remote computer").doClick();
                    find(page, JComboBox.class).setSelectedIndex(remotePlatform);
                } else if (name.endsWith("RemoteDirectoryPage")) {
                    find(page, JTextField.class).setText("/opt/zendeno");
                } else if (name.endsWith(".port")) {
                    find(page, JTextField.class).setText(port);
                } else if (name.endsWith(".host")) {
                    find(page, JTextField.class).setText("server1");
                } else if (name.endsWith("LocateFilePage") || name.endsWith("ScriptLocator")) {
                    find(page, JTextField.class).setText(file);
                } else if (noWait && name.endsWith("StartupModePage")) {
                    button(page, "Don't wait, startup immediately").doClick();
                }
                button(page, "Next >").doClick();
            }
            // Null if 20 pages went by without the wizard finishing.
            result[0] = wizard.getServerConfig();
            wizard.dispose();
        });
        return result[0];
    }

    private Path write(String name, String... lines) throws Exception {
        return Files.write(dir.resolve(name), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    /**
     * Depth-first search for the first visible NamedStep; invisible pages and containers are
     * skipped, leaving the page that is shown.
     */
    private static NamedStep currentPage(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof NamedStep && component.isVisible()) {
                return (NamedStep)component;
            }
            if (component instanceof Container && component.isVisible()) {
                NamedStep page = currentPage((Container)component);
                if (page != null) {
                    return page;
                }
            }
        }
        // Null when no visible page is found in this branch.
        return null;
    }
}
