package com.zendeno.frontend.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.settings.filters.FilterSettingsPanel;
import com.zendeno.frontend.settings.profiling.ProfilingSettingsPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SessionSettingsPagesTest {

    @Test
    void profilingPageWritesItsChangesOnApplyAndDropsThemOnReset() {
        SessionConfig session = new SessionConfig();
        ProfilingSettingsPanel page = new ProfilingSettingsPanel(null, null);
        page.setSession(session);
        assertFalse(page.isModified());

        button(page, "Start with frozen views").doClick();
        assertTrue(page.isModified());
        page.resetSettings();
        assertFalse(page.isModified());
        page.applySettings();
        assertFalse(session.isStartFrozen());

        button(page, "Start with frozen views").doClick();
        button(page, "Disable CPU profiling").doClick();
        page.applySettings();
        assertTrue(session.isStartFrozen());
        assertTrue(session.isDisableCPUProfiling());
    }

    @Test
    void filterPageAddsPatternsOnceAndKeepsTheSessionsUntilApply() {
        SessionConfig session = new SessionConfig();
        session.getFilters().getPatterns().add("java.");
        FilterSettingsPanel page = new FilterSettingsPanel(null, null);
        page.setSession(session);

        JTextField field = find(page, JTextField.class);
        for (String pattern : new String[] {"com.example.", "java.", "  "}) {
            field.setText(pattern);
            button(page, "Add").doClick();
        }
        assertEquals(Arrays.asList("java."), session.getFilters().getPatterns());
        assertTrue(page.isModified());

        page.applySettings();
        assertEquals(Arrays.asList("java.", "com.example."), session.getFilters().getPatterns());
    }

    private static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton)component).getText())) {
                return (AbstractButton)component;
            }
            if (component instanceof Container) {
                AbstractButton button = button((Container)component, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container)component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
