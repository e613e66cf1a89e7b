package com.zendeno.frontend;

import com.zendeno.frontend.ui.panel.ViewEvents;

import java.io.File;
import java.util.Properties;

/**
 * One export of a command line export: the name of what is exported, its options and the output
 * file, whose extension selects HTML or XML.
 */
public class ExportRequest {

    private final String name;
    private final Properties options;
    private final File outputFile;

    public ExportRequest(String name, Properties options, File outputFile) {
        this.name = name;
        this.options = options;
        this.outputFile = outputFile;
    }

    public String getName() {
        return name;
    }

    public Properties getOptions() {
        return options;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Returns what the export asks of a view, or null if the output file is neither an HTML nor
     * an XML file.
     */
    public ViewEvents getView() {
        String fileName = outputFile.getName().toLowerCase();
        if (fileName.endsWith(".xml")) {
            return new ViewEvents(new ViewEvents.Options(true), outputFile);
        } else if (fileName.endsWith(".html") || fileName.endsWith(".htm")) {
            return new ViewEvents(new ViewEvents.Options(false), outputFile);
        }
        System.err.println("The output file " + outputFile + " must end with .html or .xml.");
        return null;
    }
}
