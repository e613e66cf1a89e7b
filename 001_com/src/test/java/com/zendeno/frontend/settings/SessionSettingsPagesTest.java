/*
 * Tests three settings pages on their own, without a dialog or window, each on a new
 * SessionConfig. The profiling and filter tests check that changes stay in the page until
 * applySettings copies them into the session, and that resetSettings drops them. The application
 * page test checks that a remote session without a main class is saved without stopping. A
 * temporary config directory is loaded before each test.
 */
package com.zendeno.frontend.settings;

import static com.zendeno.frontend.Components.button;
import static com.zendeno.frontend.Components.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;
import com.zendeno.frontend.sessionsettings.ApplicationSettingsPanel;
import com.zendeno.frontend.settings.filters.FilterSettingsPanel;
import com.zendeno.frontend.settings.profiling.ProfilingSettingsPanel;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionSettingsPagesTest {

    @BeforeEach
    void useATemporaryConfigDirectory(@TempDir Path dir) {
        // Any config store a page reads is then an empty one in the temporary directory.
        ConfigStore.loadFrom(dir.toFile());
    }

    @Test
    void profilingPageWritesItsChangesOnApplyAndDropsThemOnReset() {
        SessionConfig session = new SessionConfig();
        ProfilingSettingsPanel page = new ProfilingSettingsPanel(null, null);
        page.setSession(session);
        // Right after setSession the page matches the session, so it reports no change.
        assertFalse(page.isModified());

        button(page, "Start with frozen views").doClick();
        assertTrue(page.isModified());
        // Reset puts the checkbox back to the session's value; the apply after it writes false,
        // proving the click was dropped.
        page.resetSettings();
        assertFalse(page.isModified());
        page.applySettings();
        assertFalse(session.isStartFrozen());

        // Two toggles are made before one apply, so both must reach the session together.
        button(page, "Start with frozen views").doClick();
        button(page, "Disable CPU profiling").doClick();
        page.applySettings();
        assertTrue(session.isStartFrozen());
        assertTrue(session.isDisableCPUProfiling());
    }

    @Test
    void filterPageAddsPatternsOnceAndKeepsTheSessionsUntilApply() {
        SessionConfig session = new SessionConfig();
        // The session starts with java. already in its filter patterns.
        session.getFilters().getPatterns().add("java.");
        FilterSettingsPanel page = new FilterSettingsPanel(null, null);
        page.setSession(session);

        JTextField field = find(page, JTextField.class);
        // A new pattern, a duplicate of an existing one and a blank one; only the first may be
        // taken.
        for (String pattern : new String[] {"com.example.", "java.", "  "}) {
            field.setText(pattern);
            button(page, "Add").doClick();
        }
        // Before apply the session's list is unchanged while the page reports a change.
        assertEquals(Arrays.asList("java."), session.getFilters().getPatterns());
        assertTrue(page.isModified());

        page.applySettings();
        // The added pattern is appended after the existing one, and the duplicate and blank
        // entries are gone.
        assertEquals(Arrays.asList("java.", "com.example."), session.getFilters().getPatterns());
    }

    @Test
    void applicationPageSavesARemoteSessionThatHasNoMainClass() {
        SessionConfig session = new SessionConfig();
        // A remote session type, for which the page must accept an empty main class.
        session.setSessionType(SessionKinds.SessionType.REMOTE);
        session.setName("Remote");
        ApplicationSettingsPanel page = new ApplicationSettingsPanel(null, null);
        page.setSession(session);

        // The first text field found is the name field, as the name check below shows.
        find(page, JTextField.class).setText("Remote on port 8850");
        // a refused main class would stop here at a modal message
        assertTimeoutPreemptively(Duration.ofSeconds(10), page::applySettings);
        assertEquals("Remote on port 8850", session.getName());
        // The main class stays an empty string and not null.
        assertEquals("", session.getMainClass());
    }
}
