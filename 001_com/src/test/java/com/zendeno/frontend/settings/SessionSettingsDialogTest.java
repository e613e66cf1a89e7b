/*
 * Opens the Session Settings dialog of a real session window over a temporary config directory,
 * and checks its layout, page switching, input refusal, saving and config synchronisation. setUp
 * builds a local session named local with main class demo.Main, and its window, on the event
 * thread. Some tests build the dialog directly with getInstance and setSession on the event
 * thread. Others go through showSettings, which opens it as the window's properties action does,
 * fills in name and VM parameters, opens further pages and presses OK. The test thread then waits
 * for modal messages or for the dialog to close.
 */
package com.zendeno.frontend.settings;

import static com.zendeno.frontend.Components.await;
import static com.zendeno.frontend.Components.button;
import static com.zendeno.frontend.Components.click;
import static com.zendeno.frontend.Components.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.types.SessionType;
import com.zendeno.frontend.sessionsettings.ClassPathPanel;
import com.zendeno.frontend.sessionsettings.SessionEditorPanel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionSettingsDialogTest {
    @TempDir
    Path dir;

    private SessionConfig session;
    private SessionWindow window;

    @BeforeEach
    void setUp() throws Exception {
        // Skips rather than fails without a display, since the dialog and its session window need
        // one.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog is a window; run under xvfb-run");
        new FrontendApplication(new ArrayList<File>());
        // config.xml can only appear inside this directory, which lets a test prove that nothing
        // was saved.
        ConfigStore.loadFrom(dir.toFile());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                session = new SessionConfig();
                session.initDefaults();
                session.setName("local");
                session.setMainClass("demo.Main");
                // The session is not added to the store here; only the synchronisation test adds
                // it.
                window = new SessionWindow(false, session, null);
            }
        });
    }

    @Test
    void theDialogOpensWideEnoughForTheApplicationPage() throws Exception {
        // A one-element array carries the panel out of the runnable to the test thread.
        final SessionEditorPanel[] editor = new SessionEditorPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionSettingsDialog dialog = SessionSettingsDialog.getInstance(window.getFrame(), window);
                dialog.setSession(session);
                // pack and validate lay the dialog out, so the editor has a real width before the
                // dialog is disposed.
                dialog.pack();
                dialog.validate();
                editor[0] = find(dialog.getContentPane(), SessionEditorPanel.class);
                dialog.dispose();
            }
        });

        // On failure the message shows both widths, for example 480 < 520.
        assertTrue(editor[0].getWidth() >= editor[0].getMinimumSize().width,
                editor[0].getWidth() + " < " + editor[0].getMinimumSize().width);
    }

    @Test
    void theNativeLibraryPathThatAnotherSessionTypeHidesGivesWayToTheClassPathWithItsCardAndNote() throws Exception {
        // Slots for the class path selector, the library path selector and the note label, read
        // after the event-thread block.
        final Component[] shown = new Component[3];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionSettingsDialog dialog = SessionSettingsDialog.getInstance(window.getFrame(), window);
                dialog.setSession(session);
                SessionEditorPanel editor = find(dialog.getContentPane(), SessionEditorPanel.class);
                AbstractButton libraryPath = button(editor, "Native library path");
                // The native library path is chosen first, so the switch of session type below has
                // to hide a selection that is in use.
                libraryPath.doClick();
                // The session type button is found by the string value of the enum constant.
                button(editor, String.valueOf(SessionType.WEB_START)).doClick();
                // Both selectors are found by component name, and the note by a label whose text
                // starts with Note:.
                shown[0] = find(editor, Component.class, component -> "classPathSelector".equals(component.getName()));
                shown[1] = find(editor, Component.class, component -> "libraryPathSelector".equals(component.getName()));
                shown[2] = find(editor, JLabel.class, label -> label.getText() != null && label.getText().startsWith("Note:"));
                // the class path radio beside it, not the session type of that name
                assertTrue(button(libraryPath.getParent(), "Class path").isSelected());
                dialog.dispose();
            }
        });
        // After the switch the class path selector is visible, the library path selector is hidden
        // and the note exists.
        assertTrue(shown[0].isVisible());
        assertFalse(shown[1].isVisible());
        assertNotNull(shown[2]);
    }

    @Test
    void aPageThatRefusesItsInputKeepsTheDialogOpenAndNothingIsSaved() throws Exception {
        // An empty name and empty VM parameters, so the page refuses the input when OK is pressed.
        SessionSettingsDialog dialog = showSettings("", "");
        click(await(JDialog.class, "Please enter a name for the session"), "OK");
        // Gives the dialog half a second in which it would close if OK had gone through; it must
        // still be showing.
        Thread.sleep(500L);
        assertTrue(dialog.isShowing());
        click(dialog, "Cancel");
        // Polls up to 100 times at 100 ms, about 10 seconds, for the dialog to close after Cancel.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100L);
        }
        assertEquals("local", session.getName());
        // Neither the session nor the config file took the refused input.
        assertFalse(Files.exists(dir.resolve("config.xml")));
    }

    @Test
    void okCopiesTheConfigIntoTheDirectoryOfALocalSessionThatSynchronizesByCopy() throws Exception {
        // The changed element is set back through setConfiguration, so it takes effect whether or
        // not getConfiguration returned a copy.
        Element configuration = session.getConfiguration();
        configuration.setAttribute("syncMode", "COPY");
        configuration.setAttribute("configDirectory", dir.resolve("remote").toString());
        session.setConfiguration(configuration);
        // Adding the session to the store lets the save on OK include it.
        ConfigStore.getInstance().getSessions().add(session);
        // The synchronisation target directory has to exist before OK is pressed.
        Files.createDirectory(dir.resolve("remote"));

        showSettings("local", "-Xmx64m");
        // The success message must be dismissed before the test can read the copied file, which
        // has to contain the VM parameter just entered.
        click(await(JDialog.class, "The config file was synchronized successfully."), "OK");
        assertTrue(new String(Files.readAllBytes(dir.resolve("remote").resolve("config.xml")), "UTF-8").contains("-Xmx64m"));
    }

    @Test
    void theJvmThatTheApplicationPageShowsIsSavedUnderItsId() throws Exception {
        SessionSettingsDialog dialog = showSettings("local", "");
        // Polls up to about 10 seconds for OK to close the dialog and save.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100L);
        }
        // no JVM was configured, so the page offered the one that runs the GUI
        String id = ConfigStore.getInstance().getBrowserSettings().getJvms().get(0).getId();
        // A non-empty id, equal to the session's VM id, shows the offered JVM was stored and the
        // session points at it.
        assertFalse(id.isEmpty());
        assertEquals(id, session.getVmId());
    }

    @Test
    void okOnAnotherPageSavesTheApplicationPageToo() throws Exception {
        // The HTML string is the exact text of the Triggers Settings page button, so OK is pressed
        // while another page is current.
        SessionSettingsDialog dialog = showSettings("local", "-Xmx64m", "<html><center>Triggers<br>Settings");
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(100L);
        }
        // The VM parameters typed on the application page were saved although that page was not
        // current at OK.
        assertEquals("-Xmx64m", session.getVmParameters());
    }

    /**
     * Opens Session Settings as F4 does, fills in the name and the VM parameters, opens the pages
     * and presses OK.
     */
    private SessionSettingsDialog showSettings(final String name, final String vmParameters, final String... pages) throws Exception {
        // invokeLater and not invokeAndWait: the action opens a modal dialog, which would block
        // until closed, so the test thread waits for it with await instead.
        SwingUtilities.invokeLater(() -> window.getPropertiesAction().actionPerformed(null));
        final SessionSettingsDialog dialog = await(SessionSettingsDialog.class, "Session Settings");
        SwingUtilities.invokeAndWait(() -> {
            // The name field is found by its current text local, which relies on the name given in
            // setUp.
            find(dialog.getContentPane(), JTextField.class, field -> "local".equals(field.getText())).setText(name);
            // the first empty field after the main class
            find(find(dialog.getContentPane(), ClassPathPanel.class), JTextField.class, field -> field.getText().isEmpty()).setText(vmParameters);
            for (String page : pages) {
                // Each page button is clicked in the given order before OK.
                button(dialog, page).doClick();
            }
        });
        click(dialog, "OK");
        return dialog;
    }
}
