/*
 * Drives the session window's Export View, View Settings and Find actions against one All Objects
 * view that all three tests share. The class setup opens a session through ListenerRegistryTest's
 * helpers, requests an object snapshot, waits for pending events, and then shows the view on the
 * event thread. Teardown disposes the frame and closes the session. Each test does its Swing work
 * inside invokeAndWait and asserts on the test thread afterwards, passing results out through
 * arrays or lists.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.common.gui.components.ValueSelector;
import com.zendeno.frontend.memory.AllObjectsView;
import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.views.RecordHolder;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Export View, View Settings and Find of the session window, on the All Objects view of one live
 * session of the stand-in agent: the stand-in dumps and reads the heap of this test's JVM for the
 * view, once for the class.
 */
class ViewToolsTest {
    @TempDir
    static Path dir;

    /**
     * Set once in showAllObjects; every test reuses this window and view rather than opening a
     * session of its own.
     */
    private static SessionWindow window;
    private static AllObjectsView view;

    @BeforeAll
    static void showAllObjects() throws Exception {
        // On a headless JVM the class is skipped before window is set, which is why tearDown
        // checks it for null.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the session window is a window; run under xvfb-run");
        window = ListenerRegistryTest.createWindow(dir, "views");
        view = showAllObjectsInFront();
    }

    @AfterAll
    static void tearDown() {
        if (window != null) {
            window.getFrame().dispose();
            window.getSnapshotController().closeSession();
        }
        // A system property is JVM-wide, so it is cleared here so that later test classes in the
        // same run do not see it.
        System.clearProperty("zendeno.home");
    }

    @Test
    void viewInFrontEnablesExportViewAndIsWrittenAsHtml() throws Exception {
        final File file = new File(dir.toFile(), "objects.html");
        // Index 0 records whether the toggle action is enabled and index 1 the export result. An
        // array lets the anonymous Runnable write values that the test thread reads after
        // invokeAndWait returns.
        final boolean[] exported = new boolean[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                exported[0] = window.getToggleAction().isEnabled();
                exported[1] = view.getDataSource().export(new ViewEvents(new ViewEvents.Options(false), file));
            }
        });
        assertTrue(exported[0]);
        assertTrue(exported[1]);
        String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The title carries the view name, and the session row carries "views", the name given to
        // createWindow in setup.
        assertTrue(html.contains("<title>AllObjects</title>") && html.contains("<b>Session:</b></td> <td>views</td>"), html);
        assertTrue(html.contains("<td>java.lang.String</td>"), html);
    }

    @Test
    void viewSettingsOfAllObjectsScaleItsSizeColumn() throws Exception {
        final List<String> sizes = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The dialog is fetched before the action runs, so the timer task below can reach
                // it while the dialog is open.
                final Window dialog = view.getHelpContext();
                // the user picks kilobytes as the size scale and presses OK
                Timer user = new Timer(500, e -> {
                    Components.find(dialog, ValueSelector.class).setSelectedValue(SizeUnit.KILOBYTES);
                    Components.button(dialog, "OK").doClick();
                });
                // A one-shot timer: it fires once, 500 ms after start, picks the unit and presses
                // OK, which lets actionPerformed below return.
                user.setRepeats(false);
                user.start();
                window.getViewAction().actionPerformed(null);
                JTable table = view.getTable();
                for (int row = 0; row < table.getRowCount(); row++) {
                    // The cell is rendered through the table's own renderer, so the text is what
                    // is displayed, with its unit suffix, rather than the raw model value.
                    sizes.add(((JLabel)table.prepareRenderer(table.getCellRenderer(row, 2), row, 2)).getText());
                }
            }
        });
        // Requiring more than 10 rows keeps an empty table from passing the suffix loop trivially.
        assertTrue(sizes.size() > 10, sizes.toString());
        for (String size : sizes) {
            assertTrue(size.endsWith(" kB"), sizes.toString());
        }
        assertTrue(window.getViewAction().isEnabled());
    }

    @Test
    void findSelectsTheNextRowWithTheTextOrSaysThatItWasNotFound() throws Exception {
        // Index 0 holds the first-column value of the row that Find selected; index 1 holds the
        // not-found label, or null if there is none.
        final Object[] found = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the first F3 opens the dialog with the text, the next one finds
                window.showSearch("HashMap$Node");
                window.showSearch("HashMap$Node");
                // This relies on the second call having selected a row; with no selection,
                // getSelectedRow returns -1.
                found[0] = view.getTable().getValueAt(view.getTable().getSelectedRow(), 0);
                window.showSearch("no such class");
                found[1] = Components.find(window.getSearchDialog(), JLabel.class, label -> label.getText().contains("was not found"));
                // The search dialog is hidden so that it does not stay on screen for the other
                // tests.
                window.getSearchDialog().setShown(false);
            }
        });
        assertTrue(String.valueOf(found[0]).contains("HashMap$Node"), String.valueOf(found[0]));
        assertTrue(found[1] != null);
    }

    /**
     * Opens the session and shows All Objects in front on the screen, with the objects that it
     * asks the agent for; the view in front hands its export and settings to the window.
     */
    private static AllObjectsView showAllObjectsInFront() throws Exception {
        ListenerRegistry registry = window.getSnapshotController();
        // The session must open before the live memory view is looked up.
        assertTrue(open(null));
        final RecordHolder liveMemory = window.getMainView().lookup(RecordHolder.class);
        final AllObjectsView view = (AllObjectsView)liveMemory.getCurrentView();
        // The test requests the snapshot and blocks until pending communication events are
        // handled, so the view has objects when refreshObjects runs on the event thread.
        registry.requestObjectSnapshot();
        registry.getCommunication().waitForPendingEvents();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.getFrame().setVisible(true);
                liveMemory.showView(view);
                view.refreshObjects();
            }
        });
        return view;
    }

    private static boolean open(File file) throws Exception {
        return ListenerRegistryTest.open(window.getSnapshotController(), file);
    }
}
