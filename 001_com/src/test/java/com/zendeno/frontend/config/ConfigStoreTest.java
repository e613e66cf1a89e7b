/*
 * Saves, loads and imports the configuration, each test working in a JUnit temporary directory.
 * One test builds a session with many settings, saves it and reads it back through a second store.
 * Others load a hand-written config file and the bundled first-start template. The last runs the
 * legacy import on a valid file and on one that is not XML. Results are compared through the
 * store's own XML form of a session as well as through getters, so a setting that the writer or
 * the reader loses shows up as a mismatch.
 */
package com.zendeno.frontend.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.toolkit.common.swing.util.EntryUtil;
import com.zendeno.core.comm.ViewOptions.InstrumentationType;
import com.zendeno.core.comm.ViewOptions.TimeType;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.trigger.types.ThresholdTrigger;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigStoreTest {

    /**
     * Settings of every kind are set here: connection data, class path, VM parameters, profiling
     * options, an annotation flag, a trigger and a monitor option. The reread store must therefore
     * carry each of them.
     */
    @Test
    void sessionSavedToConfigDirectoryReadsBackEqual(@TempDir Path dir) {
        ConfigStore store = ConfigStore.loadFrom(dir.toFile());
        SessionConfig session = new SessionConfig();
        // The session is set up against the store's session list before it is added; the lookup by
        // getId on the reread store below depends on the id it carries.
        EntryUtil.initForList(session, store.getSessions());
        session.setSessionType(SessionKinds.SessionType.REMOTE);
        session.setHost("127.0.0.1");
        session.setPort(8850);
        session.setMainClass("demo.Main");
        session.setClassPath(Arrays.asList("lib/a.jar", "classes"));
        session.setVmParameters("-Xmx256m");
        session.setStartFrozen(true);
        session.getOptions().setInstrumentationType(InstrumentationType.SAMPLING);
        session.getOptions().setTimeType(TimeType.CPU_TIME);
        session.getOptions().setAnnotationEnabled(5, true);
        ThresholdTrigger trigger = new ThresholdTrigger(true);
        trigger.setThreshold(90);
        session.getTriggers().add(trigger);
        session.getMonitorOptions().setSortedByName(true);
        store.getSessions().add(session);
        // save writes into the directory given to loadFrom, which the isFile check and the second
        // loadFrom on the same directory rely on.
        store.save();

        assertTrue(store.getConfigFile().isFile());
        ConfigStore reread = ConfigStore.loadFrom(dir.toFile());
        SessionConfig readBack = reread.findSession(session.getId());
        assertNotNull(readBack);
        // Equal XML from both stores checks every written attribute at once. The single asserts
        // after it pin values, among them the trigger's text for threshold 90.
        assertEquals(store.sessionToXml(session), reread.sessionToXml(readBack));
        assertEquals(Arrays.asList("lib/a.jar", "classes"), readBack.getClassPath());
        assertEquals("-Xmx256m", readBack.getVmParameters());
        assertEquals(InstrumentationType.SAMPLING, readBack.getOptions().getInstrumentationType());
        assertEquals(Boolean.TRUE, readBack.getOptions().getAnnotations().get(5));
        assertEquals("Heap usage above 90 %", readBack.getTriggers().get(0).toString());
        assertTrue(readBack.getMonitorOptions().isSortedByName());
    }

    /**
     * Three sessions are written by hand: type 0, type 2 marked custom, and type 42. The asserts
     * expect only the first in getSessions, the custom one only in getCustomSessions, and the type
     * 42 session in neither.
     */
    @Test
    void sessionsOfUnknownTypeAreDroppedAndCustomSessionsKeptApart(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve(ConfigStore.CONFIG_FILE_NAME), ("<config version=\"5.1.4\"><nextId id=\"7\" /><sessions>"
                + "<session id=\"1\" name=\"Local\" sessionType=\"0\" />"
                + "<session id=\"2\" name=\"From IDE\" sessionType=\"2\" custom=\"true\" />"
                + "<session id=\"3\" name=\"Unknown\" sessionType=\"42\" />"
                + "</sessions></config>").getBytes(StandardCharsets.UTF_8));

        ConfigStore store = ConfigStore.loadFrom(dir.toFile());
        assertEquals(1, store.getSessions().size());
        assertEquals("Local", store.getSessions().get(0).getName());
        assertEquals(1, store.getCustomSessions().size());
        // nextIdValue gives the id of the nextId element as text, here "7" as written in the file.
        assertEquals("7", store.nextIdValue());

        // Saving again shows that the custom session is still written out though kept apart from
        // getSessions, and that the type 42 session is gone from the file.
        store.save();
        String written = new String(Files.readAllBytes(store.getConfigFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("From IDE"));
        assertFalse(written.contains("Unknown"));
    }

    @Test
    void theTemplateOfTheFirstStartOffersADemoSessionOnTheAgentPort(@TempDir Path dir) throws Exception {
        // The template is read from the classpath root and copied under the config file name, so
        // loadFrom treats it as an existing config.
        InputStream in = ConfigStore.class.getResourceAsStream("/config_template.xml");
        Files.copy(in, dir.resolve(ConfigStore.CONFIG_FILE_NAME));
        in.close();
        ConfigStore store = ConfigStore.loadFrom(dir.toFile());

        assertEquals(1, store.getSessions().size());
        SessionConfig demo = store.getSessions().get(0);
        assertEquals(SessionKinds.SessionType.REMOTE, demo.getSessionType());
        assertEquals("localhost", demo.getHost());
        assertEquals(8849, demo.getPort());
        assertTrue(store.findTemplate(demo.getTemplateId()).isSystem());
    }

    @Test
    void importOfAnOlderConfigReplacesTheSettingsAndAFileThatIsNotXmlKeepsThem(@TempDir Path dir) throws Exception {
        // user.home points at the temporary directory while the application is created and the
        // import runs; finally restores the old value so later tests see it again.
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        try {
            new FrontendApplication(new ArrayList<File>());
            Path older = Files.write(dir.resolve("older.xml"), ("<config version=\"4.0\"><sessions>"
                    + "<session id=\"1\" name=\"Old\" sessionType=\"0\" /></sessions></config>").getBytes(StandardCharsets.UTF_8));
            ConfigStore.importLegacy(older.toFile());
            ConfigStore imported = ConfigStore.getInstance();
            assertEquals("Old", imported.getSessions().get(0).getName());

            Path notXml = Files.write(dir.resolve("notes.txt"), "not a config".getBytes(StandardCharsets.UTF_8));
            // A text file that is not XML makes importLegacy throw IllegalArgumentException, and
            // assertSame shows that getInstance still returns the store imported before, with its
            // sessions unchanged.
            assertThrows(IllegalArgumentException.class, () -> ConfigStore.importLegacy(notXml.toFile()));
            assertSame(imported, ConfigStore.getInstance());
            assertEquals("Old", ConfigStore.getInstance().getSessions().get(0).getName());
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
