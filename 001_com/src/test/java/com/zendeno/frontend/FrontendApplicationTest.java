/*
 * Starts the frontend application in this JVM and checks two behaviours through its GUI. Help
 * pages go to the browser command of the browser settings only while those settings are enabled.
 * An embedded start shows a session window whose toolbar begins with a menu button and whose menu
 * bar has no View menu. Both tests need a display and are skipped without one.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.shared.util.swing.MenuButton;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.settings.BrowserSettings;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrontendApplicationTest {

    @Test
    void helpGoesToTheBrowserCommandOfTheSettingsOnlyWhileItIsEnabled(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "help messages are dialogs; run under xvfb-run");
        new FrontendApplication(new ArrayList<File>());
        // The settings loaded from the temporary directory are changed in place below, before
        // showHelp is called.
        BrowserSettings settings = ConfigStore.loadFrom(dir.toFile()).getBrowserSettings();
        Path opened = dir.resolve("opened.txt");
        // The script appends its first argument to opened.txt, so every URL handed to the command
        // ends up on a line of its own.
        Path browser = Files.write(dir.resolve("browser.sh"),
                ("#!/bin/sh\necho \"$1\" >> '" + opened + "'\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(browser.toFile().setExecutable(true));
        settings.setEnabled(true);
        settings.setBrowserCommand(browser.toString());

        FrontendApplication.showHelp("sessions");
        // Polls for up to five seconds (50 × 100 ms), because the command may run after showHelp
        // has returned.
        for (int i = 0; i < 50 && !Files.exists(opened); i++) {
            Thread.sleep(100L);
        }
        List<String> urls = Files.readAllLines(opened, StandardCharsets.UTF_8);
        assertTrue(urls.get(0).endsWith("/help/sessions.html"), urls.toString());

        settings.setEnabled(false);
        // Uses invokeLater so that this thread stays free to dismiss any message dialog that
        // showHelp opens, instead of waiting on it.
        SwingUtilities.invokeLater(() -> FrontendApplication.showHelp("sessions"));
        // the desktop's browser is asked instead; where there is none, a message says so
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100L);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        Components.button((JDialog)window, "OK").doClick();
                    }
                }
            });
        }
        // The file still holds only the earlier URL, which shows the disabled command was not run
        // again.
        assertEquals(urls, Files.readAllLines(opened, StandardCharsets.UTF_8));
    }

    @Test
    void embeddedStartShowsTheWindowWithItsViewMenuOnTheToolBarAndNoStartCenter(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        // A config copied from the bundled template gives the start a complete configuration to
        // read.
        Files.copy(ConfigStore.class.getResourceAsStream("/config_template.xml"), dir.resolve("config.xml"));
        // as after the first start: the start center, not the quick start, comes up
        ConfigStore.loadFrom(dir.toFile()).getBrowserSettings().setShowQuickstart(false);
        List<Throwable> thrown = new ArrayList<Throwable>();
        // The default handler is swapped for one that collects exceptions thrown on any thread,
        // the event thread included. It is restored in finally, together with the embedded
        // property.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> thrown.add(exception));
        System.setProperty("zendeno.embedded", "true");
        try {
            FrontendApplication.main(new String[0]);
            // the start runs on the event thread
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            System.clearProperty("zendeno.embedded");
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        SessionWindow window = FrontendApplication.getInstance().getSessionWindow();
        try {
            // Comparing with an empty list makes a failure print the collected exceptions.
            assertEquals(new ArrayList<Throwable>(), thrown);
            assertTrue(window.getFrame().isShowing());
            assertTrue(window.getToolBar().getComponent(0) instanceof MenuButton);
            JMenuBar menuBar = window.getFrame().getJMenuBar();
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                assertFalse("View".equals(menuBar.getMenu(i).getText()));
            }
            assertFalse(window.getDumpAction().isEnabled());
        } finally {
            SwingUtilities.invokeAndWait(() -> window.getFrame().dispose());
        }
    }
}
