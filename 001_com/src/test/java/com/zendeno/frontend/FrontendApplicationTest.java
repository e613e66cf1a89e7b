package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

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
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FrontendApplicationTest {

    @Test
    void helpGoesToTheBrowserCommandOfTheSettingsOnlyWhileItIsEnabled(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "help messages are dialogs; run under xvfb-run");
        new FrontendApplication(new ArrayList<File>());
        BrowserSettings settings = ConfigStore.loadFrom(dir.toFile()).getBrowserSettings();
        Path opened = dir.resolve("opened.txt");
        Path browser = Files.write(dir.resolve("browser.sh"),
                ("#!/bin/sh\necho \"$1\" >> '" + opened + "'\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(browser.toFile().setExecutable(true));
        settings.setEnabled(true);
        settings.setBrowserCommand(browser.toString());

        FrontendApplication.showHelp("sessions");
        for (int i = 0; i < 50 && !Files.exists(opened); i++) {
            Thread.sleep(100L);
        }
        List<String> urls = Files.readAllLines(opened, StandardCharsets.UTF_8);
        assertTrue(urls.get(0).endsWith("/help/sessions.html"), urls.toString());

        settings.setEnabled(false);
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
        assertEquals(urls, Files.readAllLines(opened, StandardCharsets.UTF_8));
    }
}
