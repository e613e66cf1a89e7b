package com.zendeno.frontend.wizard.steps;

import static com.zendeno.frontend.Components.button;
import static com.zendeno.frontend.Components.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.settings.NamedStep;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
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

    @TempDir
    Path dir;

    /** The header title of each page that the wizard showed, and the text of its summary. */
    private final List<String> titles = new ArrayList<String>();
    private String summary;

    @BeforeEach
    void setUp() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the wizard is a window; run under xvfb-run");
        System.setProperty("zendeno.home", dir.resolve("install").toString());
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.toFile());
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("zendeno.home");
    }

    @Test
    void tomcatStartScriptIsCopiedWithTheAgentOptionsAndASessionStartsTheCopy() throws Exception {
        Path script = write("startup.sh", "#!/bin/sh", "PRGDIR=`dirname \"$0\"`", "exec \"$PRGDIR\"/catalina.sh start \"$@\"");

        SessionConfig session = runWizard(1, -1, false, script.toString());

        Path copy = dir.resolve("startup_zendeno.sh");
        List<String> lines = Files.readAllLines(copy, StandardCharsets.UTF_8);
        assertEquals("#!/bin/sh", lines.get(0));
        assertTrue(lines.get(3).startsWith("CATALINA_OPTS=\"-agentpath:"), lines.toString());
        assertTrue(lines.get(3).contains("=port=8849 -Xbootclasspath/a:"), lines.get(3));
        assertEquals("export CATALINA_OPTS", lines.get(4));
        assertEquals("exec \"$PRGDIR\"/catalina.sh run \"$@\"", lines.get(lines.size() - 1));
        assertTrue(copy.toFile().canExecute());
        assertEquals("\"" + copy + "\"", session.getStartCommand());
        assertEquals("localhost", session.getHost());
        assertTrue(ConfigStore.getInstance().getSessions().contains(session));
    }

    @Test
    void jrunConfigKeepsItsSettingsAfterTheAgentOnesAndABackup() throws Exception {
        Path config = write("jvm.config", "java.args=-Xmx512m -XX:+UseParallelGC", "java.library.path=/opt/lib");

        runWizard(17, -1, false, config.toString());

        List<String> lines = Files.readAllLines(config, StandardCharsets.UTF_8);
        assertTrue(lines.get(0).startsWith("java.args=-agentpath:"), lines.get(0));
        assertTrue(lines.get(0).endsWith(" -Xmx512m "), lines.get(0));
        assertTrue(lines.get(1).endsWith(":/opt/lib"), lines.get(1));
        assertEquals(Arrays.asList("java.args=-Xmx512m -XX:+UseParallelGC", "java.library.path=/opt/lib"),
                Files.readAllLines(dir.resolve("jvm.config.zendeno_backup"), StandardCharsets.UTF_8));
    }

    @Test
    void remoteApplicationThatDoesNotWaitGetsASessionOnTheRemoteHost() throws Exception {
        SessionConfig session = runWizard(101, 1, true, null);

        assertEquals("server1", session.getHost());
        assertEquals("", session.getStartCommand());
        assertEquals("Remote application on server1", session.getName());
    }

    @Test
    void websphereServerChosenFromTheConfigDirectoryGetsTheAgentOptionsFirst() throws Exception {
        Path serverDir = Files.createDirectories(dir.resolve("config/cells/cell/nodes/node/servers/server1"));
        Path serverXml = Files.write(serverDir.resolve("server.xml"), Arrays.asList("<Server name=\"server1\"><processDefinitions>",
                "<jvmEntries genericJvmArguments=\"-Xquickstart\"/></processDefinitions></Server>"), StandardCharsets.UTF_8);

        SessionConfig session = runWizard(45, -1, false, dir.resolve("config").toString());

        String xml = new String(Files.readAllBytes(serverXml), StandardCharsets.UTF_8);
        assertTrue(xml.matches("(?s).*genericJvmArguments=\"-agentpath:\\S*=port=8849 -Xbootclasspath/a:\\S* -Xquickstart\".*"), xml);
        assertTrue(Files.exists(serverDir.resolve("server.xml.zendeno_backup")));
        assertEquals("", session.getStartCommand());
    }

    @Test
    void localSessionConvertedToRemoteGetsAScriptWhoseAgentDoesNotWait() throws Exception {
        SessionConfig local = new SessionConfig();
        local.generateId();
        local.setName("Demo");
        local.setMainClass("demo.Main");
        ConfigStore.getInstance().getSessions().add(local);

        SessionConfig session = runWizard(103, -1, true, dir.toString());

        String script = new String(Files.readAllBytes(dir.resolve("start_session_Demo.sh")), StandardCharsets.UTF_8);
        assertTrue(script.contains(",nowait,id=" + session.getId() + ","), script);
        assertTrue(script.trim().endsWith(" demo.Main"), script);
        assertEquals("Remote session for \"Demo\"", session.getName());
        assertEquals("", session.getStartCommand());
    }

    @Test
    void appletInABrowserOnThisComputerIsNamedAndDescribedAsAnApplet() throws Exception {
        SessionConfig session = runWizard(102, -1, false, null);

        assertEquals("Applet on localhost", session.getName());
        assertTrue(summary.contains("into the start command of your applet"), summary);
    }

    @Test
    void genericApplicationServerOnThisComputerAsksForNoHost() throws Exception {
        SessionConfig session = runWizard(100, -1, false, null);

        assertEquals("Application server on localhost", session.getName());
        assertEquals(Arrays.asList("Choose wizard", "Local or remote", "Profiling port"), titles.subList(0, 3));
    }

    /**
     * Clicks Next on each page until the last, entering the file, the host "server1" and the
     * remote directory /opt/zendeno, and choosing the remote platform and the startup mode.
     */
    private SessionConfig runWizard(int mode, int remotePlatform, boolean noWait, String file) throws Exception {
        SessionConfig[] result = new SessionConfig[1];
        SwingUtilities.invokeAndWait(() -> {
            IntegrationWizard wizard = new IntegrationWizard(mode);
            wizard.showPage(IntegrationWizard.APPSERVER_STEP_ID);
            for (int i = 0; i < 20 && wizard.getServerConfig() == null; i++) {
                NamedStep page = currentPage(wizard.getContentPane());
                String name = page.getName();
                titles.add(find(page, JLabel.class).getText());
                if (find(page, JTextPane.class) != null) {
                    summary = find(page, JTextPane.class).getText();
                }
                if (remotePlatform >= 0 && name.endsWith("ApplicationLocationPage")) {
                    button(page, "On a remote computer").doClick();
                    find(page, JComboBox.class).setSelectedIndex(remotePlatform);
                } else if (name.endsWith("RemoteDirectoryPage")) {
                    find(page, JTextField.class).setText("/opt/zendeno");
                } else if (name.endsWith(".host")) {
                    find(page, JTextField.class).setText("server1");
                } else if (name.endsWith("LocateFilePage") || name.endsWith("ScriptLocator")) {
                    find(page, JTextField.class).setText(file);
                } else if (noWait && name.endsWith("StartupModePage")) {
                    button(page, "Don't wait, startup immediately").doClick();
                }
                button(page, "Next >").doClick();
            }
            result[0] = wizard.getServerConfig();
            wizard.dispose();
        });
        return result[0];
    }

    private Path write(String name, String... lines) throws Exception {
        return Files.write(dir.resolve(name), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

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
        return null;
    }
}
