package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.widget.BaseWindow;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
     * The window of the item.
     */
    public F getSession()
    {
        return model.getOwnerWindow();
    }
}
