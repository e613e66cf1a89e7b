package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Something of a window that a command-line export writes: it has a name, takes export options
 * and writes itself to a file.
 */
public abstract class AbstractItemList<F extends BaseWindow>
{
    /**
     * Hands out the item that exports a view.
     */
    public interface Provider<F extends BaseWindow>
    {
        AbstractItemList<F> getDataSource();
    }

    private final ItemListModel<F> model;
    private final List<LabeledValue> options = new ArrayList<LabeledValue>();
    private Action exportAction;

    public AbstractItemList(ItemListModel<F> model)
    {
        this.model = model;
    }

    /**
     * Collects the options; subclasses call it once their fields are set.
     */
    protected void initialize()
    {
        options.clear();
        addOptions(options);
    }

    /**
     * The name under which exports ask for the item.
     */
    public abstract String getName();

    protected void addOptions(List<LabeledValue> options)
    {
    }

    /**
     * The export options that the item takes.
     */
    public List<LabeledValue> getOptions()
    {
        return options;
    }

    /**
     * Writes the item; false if it could not be written.
     */
    protected abstract boolean exportTo(PrintWriter out, File workingDir);

    /**
     * Takes over the export's properties; false, after a message, if one of them is invalid.
     */
    public boolean applyProperties(Properties properties, ViewEvents.ExportContext context)
    {
        return true;
    }

    public File getOutputFile(ViewEvents events)
    {
        return events.getOutputFile();
    }

    /**
     * Whether the item is also written as XML; it is always written as HTML.
     */
    public boolean supportsXml()
    {
        return false;
    }

    /**
     * Writes the item as XML; false if it could not be written.
     */
    protected boolean exportXml(PrintWriter out, File file)
    {
        return false;
    }

    /**
     * Writes the item to the output file of the export: its XML, or an HTML page with the state of
     * the window before the item. False if it could not be written.
     */
    public boolean export(ViewEvents events)
    {
        File file = getOutputFile(events);
        try
        {
            PrintWriter out = new PrintWriter(file, "UTF-8");
            boolean written;
            try
            {
                if (events.getFormat().isXml())
                {
                    written = exportXml(out, file);
                }
                else
                {
                    out.print("<html><head><meta charset=\"UTF-8\"><title>" + HtmlTable.escape(getName()) + "</title></head><body>\n<table>\n");
                    getSession().printState(out);
                    out.print("</table>\n");
                    written = exportTo(out, file);
                    out.print("</body></html>\n");
                }
            }
            finally
            {
                out.close();
            }
            return written && !out.checkError();
        }
        catch (IOException e)
        {
            System.err.println(e.getMessage());
            return false;
        }
    }

    /**
     * The action that asks for a file and exports the item, as it is shown, to it; the window's
     * Export View action hands on to it.
     */
    public Action getExportAction()
    {
        if (exportAction == null)
        {
            exportAction = new AbstractAction("Export View")
            {
                public void actionPerformed(ActionEvent e)
                {
                    ViewEvents events = ViewEvents.chooseFile(getSession().getFrame(), "Export View", supportsXml());
                    if (events != null && !export(events))
                        FrontendApplication.showError(getSession().getFrame(), "The view could not be exported to " + events.getOutputFile() + ".", JOptionPane.ERROR_MESSAGE);
                }
            };
        }
        return exportAction;
    }

    /**
     * The window of the item.
     */
    public F getSession()
    {
        return model.getOwnerWindow();
    }
}
