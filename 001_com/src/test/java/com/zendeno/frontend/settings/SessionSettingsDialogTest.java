package com.zendeno.frontend.settings;

import static com.zendeno.frontend.Components.find;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.sessionsettings.SessionEditorPanel;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionSettingsDialogTest {

    @Test
    void theDialogOpensWideEnoughForTheApplicationPage(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog is a window; run under xvfb-run");
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.toFile());
        final SessionEditorPanel[] editor = new SessionEditorPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionConfig session = new SessionConfig();
                session.initDefaults();
                SessionWindow window = new SessionWindow(false, session, null);
                SessionSettingsDialog dialog = SessionSettingsDialog.getInstance(window.getFrame(), window);
                dialog.setSession(session);
                dialog.pack();
                dialog.validate();
                editor[0] = find(dialog.getContentPane(), SessionEditorPanel.class);
                dialog.dispose();
            }
        });

        assertTrue(editor[0].getWidth() >= editor[0].getMinimumSize().width,
                editor[0].getWidth() + " < " + editor[0].getMinimumSize().width);
    }
}
