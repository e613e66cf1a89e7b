package com.zendeno.frontend.ui.panel;

import com.app.client.ui.ExtensionFileFilter;
import com.base.common.swing.ExtendedFileChooser;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * What an export asks of a view: the format to write and the file to write to. Its nested types
 * are the events that make views show their data again, and the contexts in which views take
 * over export settings.
 */
public class ViewEvents
{
    private final Options format;
    private final File outputFile;

    public ViewEvents(Options format, File outputFile)
    {
        this.format = format;
        this.outputFile = outputFile;
    }

    public Options getFormat()
    {
        return format;
    }

    public File getOutputFile()
    {
        return outputFile;
    }

    /**
     * Asks for the file of an export, offering HTML and, with xml set, XML; a name without the
     * extension of either gets the one of the chosen filter. Returns null if the user cancels.
     */
    public static ViewEvents chooseFile(Component parent, String title, boolean xml)
    {
        JFileChooser chooser = new ExtendedFileChooser();
        chooser.setDialogTitle(title);
        FileFilter xmlFilter = new ExtensionFileFilter("xml", "XML files");
        if (xml)
            chooser.addChoosableFileFilter(xmlFilter);
        chooser.setFileFilter(new ExtensionFileFilter(new String[] {"html", "htm"}, "HTML files"));
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
            return null;
        File file = chooser.getSelectedFile();
        String name = file.getName().toLowerCase();
        if (!(xml && name.endsWith(".xml")) && !name.endsWith(".html") && !name.endsWith(".htm"))
            file = new File(file.getPath() + (chooser.getFileFilter() == xmlFilter ? ".xml" : ".html"));
        return new ViewEvents(new Options(file.getName().toLowerCase().endsWith(".xml")), file);
    }

    /**
     * The format of an export.
     */
    public static class Options
    {
        private final boolean xml;

        public Options(boolean xml)
        {
            this.xml = xml;
        }

        /**
         * True for XML, false for HTML.
         */
        public boolean isXml()
        {
            return xml;
        }
    }

    /**
     * Something that makes a view show its data again.
     */
    public static class ViewEvent
    {
        private final String name;

        public ViewEvent(String name)
        {
            this.name = name;
        }

        public String toString()
        {
            return name;
        }
    }

    /**
     * New data has arrived.
     */
    public static class DataEvent extends ViewEvent
    {
        public DataEvent()
        {
            super("data");
        }
    }

    /**
     * The table of a view has changed, for example its columns.
     */
    public static class TableEvent extends ViewEvent
    {
        public TableEvent()
        {
            super("table");
        }
    }

    /**
     * The export in which a view takes over the settings of the export's options.
     */
    public static class Context
    {
        private final ViewEvents events;

        public Context(ViewEvents events)
        {
            this.events = events;
        }

        public ViewEvents getEvents()
        {
            return events;
        }
    }

    /**
     * The context in which a view loads its settings.
     */
    public static class Origin extends Context
    {
        public Origin(ViewEvents events)
        {
            super(events);
        }
    }

    /**
     * The context in which an exported item takes over the export's properties.
     */
    public static class ExportContext extends Context
    {
        public ExportContext(ViewEvents events)
        {
            super(events);
        }
    }
}
