package com.zendeno.frontend;

import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.widget.BaseWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * The base of the command line exports. The command line is
 * <pre>
 *   [arguments of the export] [global options] [name [options] output file] ...
 * </pre>
 * Options have the form <code>-name=value</code>. Without any export, the available names are
 * listed with their options. Errors end the program with the exit code -1, and with the global
 * option <code>-ignoreerrors=true</code> a failing export is skipped instead.
 */
public abstract class ExportApplicationBase {

    private static final String IGNORE_ERRORS_KEY = "ignoreerrors";

    private final List<LabeledValue> optionDescriptions = new ArrayList<LabeledValue>();
    private final Properties properties = new Properties();
    private final List<ExportRequest> exports = new ArrayList<ExportRequest>();

    protected ExportApplicationBase() {
        if (FrontendApplication.getInstance() == null) {
            // An export runs without a user: the application is in offline mode, so that the
            // wizards neither show their windows nor analyze ahead of the export.
            new FrontendApplication(Collections.<File>emptyList()) {
                public boolean isOfflineMode() {
                    return true;
                }
            };
        }
        optionDescriptions.add(new LabeledValue(IGNORE_ERRORS_KEY, "false|true",
            "Ignore errors and go on with the next export. The default value is false."));
    }

    /** Takes the arguments of the export from the front of the stack. */
    protected abstract void parseArguments(LinkedList<String> argStack);

    protected abstract void printUsage();

    /** The name of what is exported, such as "comparison". */
    protected abstract String getName();

    /** Creates the window whose definitions are listed with their options. */
    protected abstract BaseWindow createOptions();

    protected abstract void printComparisons(BaseWindow options);

    public List<LabeledValue> getOptionDescriptions() {
        return optionDescriptions;
    }

    /** The values of the global options. */
    public Properties getProperties() {
        return properties;
    }

    public List<ExportRequest> getExports() {
        return exports;
    }

    public boolean isIgnoreErrors() {
        return Boolean.valueOf(properties.getProperty(IGNORE_ERRORS_KEY, "false")).booleanValue();
    }

    /**
     * Parses the command line; a wrong command line prints the usage and ends with -1, and one
     * without exports lists what can be exported and ends.
     */
    public void parseCommandLine(String[] args) {
        if (args.length == 0) {
            printHelp();
            System.exit(-1);
        }
        LinkedList<String> argStack = new LinkedList<String>(Arrays.asList(args));
        parseArguments(argStack);
        while (!argStack.isEmpty() && argStack.getFirst().startsWith("-")) {
            if (!parseOption(argStack.removeFirst(), properties, optionDescriptions)) {
                printHelp();
                System.exit(-1);
            }
        }
        if (argStack.isEmpty()) {
            System.out.println("Available " + getName() + "s:");
            printComparisons(createOptions());
            finish();
        }
        while (!argStack.isEmpty()) {
            String name = argStack.removeFirst();
            Properties options = new Properties();
            while (!argStack.isEmpty() && argStack.getFirst().startsWith("-")) {
                if (!parseOption(argStack.removeFirst(), options, null)) {
                    printHelp();
                    System.exit(-1);
                }
            }
            if (argStack.isEmpty()) {
                System.err.println("No output file has been specified for the " + getName() + " \"" + name + "\".");
                System.exit(-1);
            }
            exports.add(new ExportRequest(name, options, toFile(argStack.removeFirst())));
        }
    }

    /** Reads "-name=value" into the properties; with descriptions, only the described names are taken. */
    private static boolean parseOption(String arg, Properties target, List<LabeledValue> descriptions) {
        int equals = arg.indexOf('=');
        if (equals < 2) {
            System.err.println("Invalid option " + arg);
            return false;
        }
        String name = arg.substring(1, equals).toLowerCase();
        if (descriptions != null && findOption(descriptions, name) == null) {
            System.err.println("Unknown option " + arg);
            return false;
        }
        target.setProperty(name, arg.substring(equals + 1));
        return true;
    }

    private static LabeledValue findOption(List options, String name) {
        for (Object option : options) {
            if (((LabeledValue)option).getName().equalsIgnoreCase(name)) {
                return (LabeledValue)option;
            }
        }
        return null;
    }

    private void printHelp() {
        printUsage();
        System.out.println();
        System.out.println("Global options:");
        printOptions(optionDescriptions);
        System.out.println();
        System.out.println("Each " + getName() + " to export follows with its name, its options and the output file (.html or .xml).");
        System.out.println("Without any " + getName() + ", the available ones are listed with their options.");
    }

    /** Prints each option as "-name=values" with its description. */
    public static void printOptions(List options) {
        for (Object option : options) {
            LabeledValue value = (LabeledValue)option;
            System.out.println("    -" + value.getName() + "=" + value.getGroup());
            System.out.println("        " + value.getTitle());
        }
    }

    /** Returns true if every given option is one of the described options, else reports it. */
    protected boolean checkOptions(List descriptions, Properties options) {
        for (String name : options.stringPropertyNames()) {
            if (descriptions == null || findOption(descriptions, name) == null) {
                System.err.println("Unknown option -" + name);
                return false;
            }
        }
        return true;
    }

    protected File toFile(String fileName) {
        return new File(fileName.trim()).getAbsoluteFile();
    }

    /** Waits until the event dispatch thread has handled all events posted so far. */
    protected void waitForEvents() {
        if (SwingUtilities.isEventDispatchThread()) {
            return;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected void finish() {
        System.exit(0);
    }
}
