/*
 * Command-line export of snapshot comparisons. Snapshot files come from a comma-separated argument
 * and an optional list file, and they are opened in the comparison window, optionally sorted by
 * time. For each export request, the registered comparison definition with that description drives
 * its wizard to build a comparison, whose exporter is prepared, run and then removed. Definitions
 * reach the list through the static register methods, which use the instance set in main. A
 * failure in a step exits with -1, unless ignoring errors skips that export.
 */
package com.zendeno.frontend;

import com.common.framework.util.StringUtil;
import com.zendeno.core.compare.ComparisonException;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.wizard.ComparisonDefinition;
import com.zendeno.frontend.wizard.ComparisonWizard;
import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.wizard2.FileLines;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ComparisonExportApplication extends ExportApplicationBase {
    private static final String SORT_BY_TIME_KEY = "sortbytime";
    private static final String LIST_FILE_KEY = "listfile";
    /**
     * Set in main; registerComparison uses it, so registering before main runs throws a
     * NullPointerException.
     */
    private static ComparisonExportApplication instance;
    private List<File> snapshotFiles = new ArrayList<File>();
    private List<ComparisonDefinition> comparisons = new ArrayList<ComparisonDefinition>();

    public static void main(String[] args) {
        instance = new ComparisonExportApplication();
        instance.parseCommandLine(args);
        try {
            // Any Throwable from the export is printed, and the process exits with -1.
            instance.exportAll();
        } catch (Throwable exc) {
            exc.printStackTrace();
            System.exit(-1);
        }
    }

    public ComparisonExportApplication() {
        getOptionDescriptions().add(new LabeledValue(SORT_BY_TIME_KEY, "false|true",
            "Sort the specified snapshot files by modification time. The default value is false."));
        getOptionDescriptions().add(new LabeledValue(LIST_FILE_KEY, "[filename]",
            "Read a file that contains the paths of the snapshot files, one snapshot file per line."));
    }

    private void exportAll() {
        String listFileName = getProperties().getProperty(LIST_FILE_KEY, null);
        if (listFileName != null) {
            File listFile = new File(listFileName);
            // Blank lines are skipped. Files from the list are appended after those given on the
            // command line.
            for (String file : FileLines.readLines(listFile, null)) {
                if (file.trim().length() > 0) {
                    snapshotFiles.add(toFile(file));
                }
            }
        }

        if (snapshotFiles.isEmpty()) {
            System.err.println("No snapshot files have been specified");
            System.exit(-1);
        }

        ComparisonWindow application = FrontendApplication.getInstance().getComparisonWindow();
        for (File file : snapshotFiles) {
            application.openSnapshotFile(file);
        }

        // The option is compared ignoring case, so only "true" in any case enables sorting.
        if (getProperties().getProperty(SORT_BY_TIME_KEY, "false").toLowerCase().equals("true")) {
            application.getSnapshotPanel().getList().sortByCreationTime();
        }

        waitForEvents();

        // When errors are ignored, each failing export below is skipped with continue; otherwise
        // the process exits with -1.
        boolean ignoreEmptyExports = isIgnoreErrors();
        for (ExportRequest export : getExports()) {
            String description = export.getName();

            System.out.println(
                "Exporting comparison " + description + " to " + export.getOutputFile());

            ComparisonDefinition definition = findComparison(description);
            // An unknown comparison name always exits, even when errors are ignored.
            if (definition == null) {
                System.err.println("The comparison name \"" +
                    description + "\" is not available.");
                System.exit(-1);
            }

            ComparisonWizard wizard = definition.getWizard();
            wizard.selectDefinition(definition);
            definition.refresh();

            if (!definition.acceptsFiles(snapshotFiles)) {
                if (ignoreEmptyExports) continue;
                System.exit(-1);
            }

            ViewEvents dateWindow = export.getView();
            if (dateWindow == null) {
                if (ignoreEmptyExports) continue;
                System.exit(-1);
            }

            Comparison comparison = createExport(definition, export, dateWindow);
            if (comparison == null) {
                if (ignoreEmptyExports) continue;
                System.exit(-1);
            }

            waitForEvents();

            if (!comparison.getExporter().prepare(export.getOptions(), dateWindow.getFormat())) {
                if (ignoreEmptyExports) continue;
                System.exit(-1);
            }

            waitForEvents();

            Object result = comparison.getExporter().export(dateWindow);
            if (result == null) {
                System.err.println("Export failed.");
                // When errors are ignored, a failed export still falls through, so its comparison
                // is removed like a successful one.
                if (!ignoreEmptyExports) System.exit(-1);
            }
            
            application.getComparisonManager().removeComparison(comparison);
            waitForEvents();
        }

        System.out.println();
        System.out.println("Export completed successfully.");

        finish();
    }

    /**
     * Checks the export options against the definition's results and properties, then resets the
     * wizard to "chooseComparison" and advances it to "dialogCompleted". Returns null when any
     * step fails, printing the message when creation throws a ComparisonException.
     */
    public Comparison createExport(ComparisonDefinition definition,
                                   ExportRequest export, ViewEvents dateWindow) {
        if (!checkOptions(definition.getResults(), export.getOptions())) return null;

        if (!definition.acceptsProperties(export.getOptions(), dateWindow.getFormat())) {
            System.err.println("Export failed.");
            return null;
        }

        ComparisonWizard wizard = definition.getWizard();
        wizard.reset();
        wizard.showStep("chooseComparison");

        if (!wizard.advanceTo("dialogCompleted")) {
            return null;
        } else {
            try {
                return wizard.createAndRegister(definition);
            } catch (ComparisonException compExc) {
                System.err.println(compExc.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the first definition whose description matches exactly, so among duplicates the
     * earliest registered wins.
     */
    private ComparisonDefinition findComparison(String name) {
        for (ComparisonDefinition definition : comparisons) {
            if (definition.getDescription().equals(name)) {
                return definition;
            }
        }
        return null;
    }

    public static void registerComparison(ComparisonDefinition definition) {
        instance.comparisons.add(definition);
    }

    /**
     * Offers the comparison types of a wizard to the export. Only the command-line export, which
     * runs in offline mode, looks them up.
     */
    public static void registerComparisons(List<ComparisonDefinition> definitions) {
        if (FrontendApplication.getInstance().isOfflineMode()) {
            for (ComparisonDefinition definition : definitions) {
                // Each definition is loaded before it is registered.
                definition.load();
                registerComparison(definition);
            }
        }
    }

    protected void parseArguments(LinkedList<String> argStack) {
        // An argument starting with "-" is left for option parsing. Otherwise the first argument
        // is taken as a comma-separated list: "a.jps,b.jps" adds two files. An empty stack makes
        // get(0) throw.
        if (argStack.get(0).startsWith("-")) return;

        String filenames = argStack.removeFirst();
        List files = new ArrayList();
        StringUtil.split(files, filenames, ",");
        for (String file : (List<String>)files) {
            snapshotFiles.add(toFile(file));
        }
    }

    protected void printUsage() {
        System.out.println(
            "Usage: jpcompare \"snapshot file\"[,\"snapshot file\",...] [global options]");
    }

    protected String getName() {
        return "comparison";
    }

    protected BaseWindow createOptions() {
        return new ComparisonWindow();
    }

    protected void printComparisons(BaseWindow options) {
        for (ComparisonDefinition definition : comparisons) {
            printComparison(definition);
        }
    }

    private void printComparison(ComparisonDefinition definition) {
        String name = definition.getDescription();
        // Definitions without a description are skipped, and the options block is printed only
        // when getResults is not null.
        if (name == null) return;

        System.out.println("* " + name);
        List options = definition.getResults();

        if (options != null) {
            System.out.println("  options: ");
            ExportApplicationBase.printOptions(options);
            System.out.println();
        }
    }
}
