package com.zendeno.frontend.heapwalker.objectset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.Components;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.comparison.HeapDumps;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.heap.views.ClassesView;
import com.zendeno.frontend.views.HeapSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The heap walker of a session window on an HPROF heap dump: the classes of all objects, a class
 * selected as a new object set, and the history of the object sets.
 */
class HeapWalkerTest {
    @TempDir
    Path dir;

    private SessionWindow window;
    private HeapSessionController controller;
    private Timer dialogCloser;

    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the heap walker is part of a window; run under xvfb-run");
        System.setProperty("zendeno.home", dir.resolve("install").toString());
        new FrontendApplication(new ArrayList<File>());
        ConfigStore.loadFrom(dir.toFile());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionConfig session = new SessionConfig();
                session.initDefaults();
                window = new SessionWindow(false, session, null);
                controller = window.getMainView().lookup(HeapSession.class).getObjectSetController();
            }
        });
        // The HPROF options and the choice of the view of a new object set are asked in modal
        // dialogs; they are confirmed as a user would with their OK buttons.
        dialogCloser = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Window dialog : Window.getWindows()) {
                    if (dialog instanceof JDialog && dialog.isShowing()) {
                        clickOk(dialog);
                    }
                }
            }
        });
        dialogCloser.start();
    }

    @AfterEach
    void tearDown() {
        if (dialogCloser != null) {
            dialogCloser.stop();
        }
        System.clearProperty("zendeno.home");
    }

    private static boolean clickOk(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && "OK".equals(((AbstractButton) component).getText())) {
                ((AbstractButton) component).doClick();
                return true;
            }
            if (component instanceof Container && clickOk((Container) component)) {
                return true;
            }
        }
        return false;
    }

    private <T> T onEventThread(final Callable<T> task) throws Exception {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return (T) result[0];
    }

    private RecordInfo awaitObjectSet(final RecordInfo previous) throws Exception {
        for (int i = 0; i < 200; i++) {
            RecordInfo current = onEventThread(new Callable<RecordInfo>() {
                public RecordInfo call() {
                    return controller.getRecordInfo();
                }
            });
            if (current != null && current != previous) {
                return current;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no new object set");
    }

    /**
     * Opens a heap dump with the number of items in the window and waits for its object set.
     */
    private RecordInfo openDump(int itemCount) throws Exception {
        final File dump = HeapDumps.write(dir.toFile(), itemCount);
        assertTrue(onEventThread(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(window.loadSnapshot(dump));
            }
        }));
        return awaitObjectSet(null);
    }

    /**
     * The classes of the current object set with the item class among them, as the classes view
     * gets them: the entries of the other classes and the item class entry.
     */
    private ClassStats itemClass() {
        for (ClassStats entry : controller.getLatestResults().getEntries()) {
            if (HeapDumps.ITEM_CLASS.equals(entry.getName(window.getMainView().getClassTable()))) {
                return entry;
            }
        }
        return null;
    }

    @Test
    void selectedClassBecomesAnObjectSetThatTheHistoryGoesBackFromAndForwardTo() throws Exception {
        final RecordInfo all = openDump(1000);

        onEventThread(new Callable<Object>() {
            public Object call() {
                assertEquals(1000L, itemClass().getInstanceCount());
                assertTrue(controller.getLatestResults().getEntries().size() > 1);
                ClassesView classes = (ClassesView) controller.getViewHost().getOwnerView();
                assertTrue(classes.selectMatchingObjects(new HeapObject[] {itemClass()}));
                classes.activate();
                return null;
            }
        });
        final RecordInfo items = awaitObjectSet(all);

        onEventThread(new Callable<Object>() {
            public Object call() {
                assertEquals(1000, items.getCount());
                assertEquals(1, controller.getLatestResults().getEntries().size());
                assertEquals(1000L, itemClass().getInstanceCount());

                HeapWalkerController history = controller.getHeapWalkerController();
                assertTrue(history.getBackwardAction().isEnabled());
                // The set is shown in the classes view; the user turns to its references.
                controller.getViewHost().getReferencesAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
                String view = controller.getViewHost().getCurrentViewName();
                history.goBackward();
                assertSame(all, controller.getRecordInfo());
                assertTrue(controller.getLatestResults().getEntries().size() > 1);
                assertTrue(history.getForwardAction().isEnabled());

                // Forward shows the set again in the view that showed it, with that view's state.
                history.goForward();
                assertSame(items, controller.getRecordInfo());
                assertEquals(1, controller.getLatestResults().getEntries().size());
                assertEquals(view, controller.getViewHost().getCurrentViewName());
                return null;
            }
        });
    }

    @Test
    void classObjectsOfTheSelectedClassBecomeAnObjectSetThroughTheirButton() throws Exception {
        final RecordInfo all = openDump(10);
        onEventThread(new Callable<Object>() {
            public Object call() {
                ClassesView classes = (ClassesView) controller.getViewHost().getOwnerView();
                assertTrue(classes.selectMatchingObjects(new HeapObject[] {itemClass()}));
                Components.button(classes, "Use Selected java.lang.Class Objects").doClick();
                return null;
            }
        });
        final RecordInfo classObjects = awaitObjectSet(all);

        assertEquals(1, classObjects.getCount());
        assertEquals("java.lang.Class", onEventThread(new Callable<String>() {
            public String call() {
                return controller.getLatestResults().getEntries().get(0).getName(window.getMainView().getClassTable());
            }
        }));
    }
}
