package com.zendeno.frontend.ui.panel;

import java.io.File;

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
