/*
 * Builds a real session window over a temporary install and config directory, then drives its heap
 * walker's view host through the view actions and checks which view name each one makes current.
 * setUp creates the application, loads the config store and builds the window on the event thread,
 * leaving the host in a field for the test. The test then fires the actions in a fixed order on
 * the event thread. Later steps depend on state set by earlier ones: the classes view with nothing
 * selected, then allocation recording switched off.
 */
package com.zendeno.frontend.heapwalker.objectset.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.views.HeapSession;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The heap walker of a session window switches between its views through the view actions.
 */
class ViewHostTest {
    /**
     * JUnit makes a fresh directory for each test, and it serves both as the install home and as
     * the config directory.
     */
    @TempDir
    Path dir;

    private ViewHost host;

    @BeforeEach
    void setUp() throws Exception {
        // Skips rather than fails without a display, because the view host is only reached through
        // a SessionWindow.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the heap walker is part of a window; run under xvfb-run");
        // Set before FrontendApplication is constructed so that it sees the temporary install
        // location, and cleared in tearDown so later tests don't inherit it.
        System.setProperty("zendeno.home", dir.resolve("install").toString());
        new FrontendApplication(new ArrayList<File>());
        // Keeps the sessions and settings that the window reads and writes inside the temporary
        // directory.
        ConfigStore.loadFrom(dir.toFile());
        // invokeAndWait blocks until the window is built on the event thread, so host is assigned
        // before any test method runs.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionConfig session = new SessionConfig();
                session.initDefaults();
                session.setName("heap walker");
                SessionWindow window = new SessionWindow(false, session, null);
                host = window.getMainView().lookup(HeapSession.class).getViewHost();
            }
        });
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("zendeno.home");
    }

    /**
     * Calls the action directly with a synthetic ACTION_PERFORMED event whose source is the test
     * and whose command is null, as a button or menu click would.
     */
    private void perform(HeapViewAction action) {
        action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    void viewActionsShowTheirViewOrAskForASelectionFirst() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                perform(host.getAllocationsAction());
                assertEquals("allocations", host.getCurrentViewName());

                // Without a selected class, the classes view can't hand objects on to the
                // references view, which asks for a selection instead.
                perform(host.getClassesAction());
                assertEquals("classes", host.getCurrentViewName());
                // This disabled action is the precondition for the next step: the references
                // action has no objects to take over.
                assertFalse(host.getOwnerView().getSelectedObjectsAction().isEnabled());
                perform(host.getReferencesAction());
                // The expected name shows that the action landed on a notice rather than on the
                // plain references view.
                assertEquals("referencesselectionNotice", host.getCurrentViewName());

                // Without recorded allocations, the objects have no allocation times.
                host.getWindow().getActiveSession().getRecordingSettings().setRecordAllocations(false);
                // Recording is switched off only now, so the earlier steps ran with the default
                // recording settings.
                perform(host.getTimeAction());
                assertEquals("noChronoNotice", host.getCurrentViewName());
            }
        });
    }
}
