package com.zendeno.frontend.ui.panel.table;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.config.FilterConfig;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.ui.panel.ChartEntries.SelectableEntry;
import com.zendeno.frontend.ui.panel.timeline.ProfileView;
import com.zendeno.frontend.ui.views.grid.NodeExpander;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel with a table. The table shows a NodeModel that the subclass creates, or, for a table
 * that the subclass creates, the table's own model. The panel is built when a subclass calls init
 * or when its table is first asked for.
 */
public abstract class TablePanel<F extends BaseWindow, M extends NodeModel> extends ProfileView<F, M>
    implements NodeExpander
{
    private static final String TITLE_PROPERTY = "title";
    public static final String USED_ROWS_PROPERTY = "usedRows";

    private JPanel panel;
    private JScrollPane scrollPane;
    private JTable table;
    private M model;
    private Action rangeButton;
    private boolean initialized;

    /**
     * A panel of a section of the window, such as the heap walker.
     */
    public TablePanel(ViewGroup section)
    {
        super(section, (F)section.getWindow(), null);
    }

    public TablePanel(TableViewBase<F, ?> tableView)
    {
        super(null, tableView.getWindow(), null);
    }

    //---------------------------------------------------------- Construction

    /**
     * Builds the table and its panel; subclasses call it once their own fields are set.
     */
    protected void init()
    {
        if (initialized)
            return;
        initialized = true;

        table = createPanelView();
        if (table == null)
            table = new JTable();
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Without a model, the table from createPanelView keeps a model of its own.
        model = (M)createTableModel();
        if (model != null)
            model.configureTable(table);

        scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setBackground(table.getBackground());
        panel = getContentPanel();
        panel.add(scrollPane, BorderLayout.CENTER);
        createFilterPanel();
        addFilterPanel();

        TableView tableView = createHeaderRenderer();
        if (tableView == null)
        {
            tableView = new TableView(this);
            tableView.initTable();
        }
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting())
                    updateSelection();
            }
        });
        onBuild();
        refresh();
    }

    public void initPanel()
    {
        init();
    }

    /**
     * The model of the table; by default the panel's content.
     */
    protected NodeModel createTableModel()
    {
        return createContent();
    }

    /**
     * The model that holds the panel's rows; null for a panel that fills its table row by row.
     */
    protected NodeModel createContent()
    {
        return null;
    }

    /**
     * The table; a plain table by default.
     */
    protected PanelView createPanelView()
    {
        return null;
    }

    /**
     * The table's context menu; none returns a default one.
     */
    protected TableView createHeaderRenderer()
    {
        return null;
    }

    protected void createFilterPanel()
    {
    }

    protected void addFilterPanel()
    {
    }

    /**
     * Called once the table has been built.
     */
    protected void onBuild()
    {
    }


    public JTable getTable()
    {
        init();
        return table;
    }

    public M getModel()
    {
        init();
        return model;
    }

    public JPanel getPanel()
    {
        init();
        return panel;
    }

    public JScrollPane getScrollPane()
    {
        init();
        return scrollPane;
    }

    protected String getModelName()
    {
        return getName();
    }

    public void setTitle(String title)
    {
        String old = getTitle();
        super.setTitle(title);
        firePropertyChange(TITLE_PROPERTY, old, title);
    }

    /**
     * The settings that the details of the panel are shown with; none by default.
     */
    public Object getDetails()
    {
        return null;
    }

    /**
     * The entries of the panel in the window's View menu are those of its table's context menu.
     */
    protected void populateMenu(PopupMenuBuilder menu)
    {
        super.populateMenu(menu);
        fillColumns(menu);
    }

    //---------------------------------------------------------- Actions

    /**
     * The action that a double click on a row or the view's action button triggers.
     */
    public Action getPanelDefaultAction()
    {
        return getRangeButton();
    }

    /**
     * The action that uses the selected rows; it is enabled while selectable rows are selected and
     * reports them to the panel's listeners as the property "usedRows".
     */
    public Action getRangeButton()
    {
        if (rangeButton == null)
        {
            rangeButton = new AbstractAction("Use Selected Rows")
            {
                public void actionPerformed(ActionEvent e)
                {
                    List<Object> used = new ArrayList<Object>();
                    for (int row : table.getSelectedRows())
                        used.add(model != null ? model.getObjectAt(row) : Integer.valueOf(row));
                    firePropertyChange(USED_ROWS_PROPERTY, null, used);
                }
            };
            rangeButton.setEnabled(false);
        }
        return rangeButton;
    }

    /**
     * Adds the entries of the panel to the context menu of its table.
     */
    protected void fillColumns(PopupMenuBuilder builder)
    {
    }

    //---------------------------------------------------------- Selection

    /**
     * Called when the selection of the table changes.
     */
    public void updateSelection()
    {
        int row = getTable().getSelectedRow();
        if (model != null)
            model.setSelectedRow(row);
        boolean selectable = row >= 0 && isSelectionEnabled();
        Object value = model != null ? model.getObjectAt(row) : null;
        if (value instanceof SelectableEntry)
            selectable = selectable && isSelectable((SelectableEntry)value);
        getRangeButton().setEnabled(selectable);
        List<Object> selection = new ArrayList<Object>();
        if (model != null)
        {
            for (int index : getTable().getSelectedRows())
                selection.add(model.getObjectAt(index));
        }
        selectionChanged(selection);
        updateDetails();
    }

    /**
     * Called with the objects of the selected rows when the selection changes.
     */
    protected void selectionChanged(List selection)
    {
    }

    /**
     * Called after the selection changed. Renderers shared by all rows show the selected row
     * differently, so the table is painted again.
     */
    protected void updateDetails()
    {
        table.repaint();
    }

    protected boolean isSelectable()
    {
        return isSelectionEnabled();
    }

    protected boolean isSelectable(SelectableEntry entry)
    {
        return isSelectionEnabled() && entry.isEnabled();
    }

    public boolean isSelectionEnabled()
    {
        return false;
    }

    protected boolean isGroupable()
    {
        return true;
    }

    //---------------------------------------------------------- Data

    public void reset()
    {
        if (model != null)
            model.reset();
        onReset();
    }

    protected void onReset()
    {
    }

    /**
     * Shows the data again: the model's rows, or the rows that the subclass fills in.
     */
    public void refresh()
    {
        super.refresh();
        if (model != null)
            model.refresh();
        else if (table != null)
            table.repaint();
    }

    public void refreshView()
    {
        refresh();
    }

    /**
     * Rebuilds the columns after the model changed which columns it shows.
     */
    public void columnsChanged()
    {
        if (getModel() != null)
            model.configureTable(table);
    }

    /**
     * Shows the data again after the filter settings of the session changed.
     */
    public void applyFilter(FilterConfig filter)
    {
        refresh();
    }

    //---------------------------------------------------------- Export

    /**
     * Adds the export options that the panel takes; none by default.
     */
    public void addOptions(List<LabeledValue> options)
    {
    }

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
     * Writes the lines that describe the panel and its table as HTML.
     */
    public boolean exportTo(PrintWriter out, File file)
    {
        return exportData(out, file);
    }

    protected boolean exportData(PrintWriter out, File file)
    {
        List<InfoEntry> info = new ArrayList<InfoEntry>();
        collectInfo(info);
        HtmlTable.writeInfo(out, info, file);
        HtmlTable.writeTable(out, getTable(), file);
        return true;
    }

    /**
     * Adds the lines that describe the panel to exports and the info area.
     */
    protected void collectInfo(List<InfoEntry> list)
    {
        if (getTitle() != null)
            list.add(new InfoEntry("Title", getTitle()));
        if (model != null && model.getFilterText() != null && model.getFilterText().length() > 0)
            list.add(new InfoEntry("Filter", model.getFilterText()));
    }
}
