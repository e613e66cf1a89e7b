package com.zendeno.frontend;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.ui.panel.AbstractItemList;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.widget.BaseWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The command line export of the views of a snapshot: the snapshot is opened in a session window
 * and each named view takes its options and writes itself to its output file.
 */
public class SnapshotExportApplication extends ExportApplicationBase {
    private File snapshotFile;
    private SessionWindow window;

    public static void main(String[] args) {
        SnapshotExportApplication instance = new SnapshotExportApplication();
        instance.parseCommandLine(args);
        try {
            instance.exportAll();
        } catch (Throwable exc) {
            exc.printStackTrace();
            System.exit(-1);
        }
    }

    private void exportAll() throws Exception {
        if (snapshotFile == null) {
            System.err.println("No snapshot file has been specified");
            System.exit(-1);
        }
        openSnapshot();

        // With errors ignored, a failing export is skipped. Otherwise the process exits with -1.
        boolean ignoreErrors = isIgnoreErrors();
        for (final ExportRequest export : getExports()) {
            System.out.println("Exporting view " + export.getName() + " to " + export.getOutputFile());
            final AbstractItemList view = findView(window, export.getName());
            if (view == null) {
                System.err.println("The view name \"" + export.getName() + "\" is not available.");
                System.exit(-1);
            }
            final ViewEvents events = export.getView();
            if (events == null || !checkOptions(view.getOptions(), export.getOptions())) {
                if (ignoreErrors) continue;
                System.exit(-1);
            }
            final boolean[] exported = new boolean[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    exported[0] = view.applyProperties(export.getOptions(), new ViewEvents.ExportContext(events));
                }
            });
            // the view's options may have asked the snapshot for its data anew
            window.getSnapshotController().applyPendingUpdates();
            waitForEvents();
            if (exported[0]) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        exported[0] = view.export(events);
                    }
                });
            }
            if (!exported[0]) {
                System.err.println("Export failed.");
                if (!ignoreErrors) System.exit(-1);
            }
        }

        System.out.println();
        System.out.println("Export completed successfully.");
        finish();
    }

    /**
     * Opens the snapshot in a session window, as the window's Open Snapshot does, and waits until
     * it is loaded.
     */
    private void openSnapshot() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window = (SessionWindow)createOptions();
                // the window has said why
                if (!window.loadSnapshot(snapshotFile)) {
                    System.exit(-1);
                }
            }
        });
        ListenerRegistry registry = window.getSnapshotController();
        while (registry.isLoading() || !registry.isSnapshotLoaded()) {
            Thread.sleep(100L);
        }
        registry.applyPendingUpdates();
        waitForEvents();
    }

    /** The exports of the views of the window's sections, in the order of the Go To menu. */
    private static List<AbstractItemList> getViews(SessionWindow window) {
        List<AbstractItemList> views = new ArrayList<AbstractItemList>();
        for (ViewGroup group : window.getMainView().getGroups()) {
            for (DockableView view : group.getViews()) {
                // The views that write themselves make their exports with their components.
                view.getContentPanel();
                if (view.getDataSource() != null) {
                    views.add(view.getDataSource());
                }
            }
        }
        return views;
    }

    private static AbstractItemList findView(SessionWindow window, String name) {
        for (AbstractItemList view : getViews(window)) {
            // The first exact, case-sensitive match on the name wins.
            if (name.equals(view.getName())) {
                return view;
            }
        }
        return null;
    }

    protected void parseArguments(LinkedList<String> argStack) {
        // An argument starting with "-" is an option and is left on the stack.
        if (!argStack.getFirst().startsWith("-")) {
            snapshotFile = toFile(argStack.removeFirst());
        }
    }

    protected void printUsage() {
        System.out.println("Usage: jpexport \"snapshot file\" [global options]");
        System.out.println();
        System.out.println("Views:");
        printComparisons(createOptions());
    }

    protected String getName() {
        return "view";
    }

    protected BaseWindow createOptions() {
        if (window == null) {
            // The sections build their views for a session.
            SessionConfig session = new SessionConfig();
            session.initDefaults();
            window = new SessionWindow(false, session, null);
        }
        return window;
    }

    protected void printComparisons(BaseWindow options) {
        for (AbstractItemList view : getViews((SessionWindow)options)) {
            System.out.println("* " + view.getName());
            if (!view.getOptions().isEmpty()) {
                System.out.println("  options: ");
                printOptions(view.getOptions());
                System.out.println();
            }
        }
    }
}
