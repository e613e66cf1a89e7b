package com.zendeno.frontend.ui.panel.table;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.views.ViewGroup;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * A view of a session with a table on top and a panel with details below it.
 */
public abstract class AbstractTableView extends DockableView<SessionWindow>
{
    private final ViewGroup parentView;
    private NodeModel model;
    private JTable table;
    private JSplitPane splitPane;
    private JPanel detailPanel;
    private boolean refreshable;

    public AbstractTableView(ViewGroup parentView)
    {
        super(parentView, null);
        this.parentView = parentView;
    }

    public ViewGroup getParentView()
    {
        return parentView;
    }

    protected void createComponents()
    {
        super.createComponents();
        model = getTableModel();
        table = new JTable();
        model.attachTable(table);
        detailPanel = new JPanel(new BorderLayout());
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), detailPanel);
        super.getContentPanel().add(splitPane, BorderLayout.CENTER);
    }

    protected boolean supportsExport()
    {
        return true;
    }

    protected boolean exportView(PrintWriter out, File file)
    {
        HtmlTable.writeTable(out, table, file);
        return true;
    }

    protected void ensureComponents()
    {
        boolean first = splitPane == null;
        super.ensureComponents();
        if (first && splitPane != null)
            addListeners();
    }

    /**
     * The model of the table.
     */
    protected abstract NodeModel getTableModel();

    protected void addListeners()
    {
    }

    /**
     * The panel below the table, which subclasses fill with details of the selected row.
     */
    public JPanel getContentPanel()
    {
        ensureComponents();
        return detailPanel;
    }

    public JSplitPane getSplitPane()
    {
        ensureComponents();
        return splitPane;
    }

    public JTable getTable()
    {
        ensureComponents();
        return table;
    }

    public NodeModel getModel()
    {
        ensureComponents();
        return model;
    }

    /**
     * Called when the view becomes the visible view of its section.
     */
    public void onActivate()
    {
        refresh();
    }

    public void refresh()
    {
        super.refresh();
        if (model != null)
            model.refresh();
    }

    protected boolean isRefreshable()
    {
        return refreshable;
    }

    /**
     * Whether the user can ask for the data again, as opposed to data that arrives by itself.
     */
    protected void setRefreshable(boolean refreshable)
    {
        this.refreshable = refreshable;
    }

    /**
     * Whether the view asks for its data again by itself when it is shown.
     */
    protected boolean isAutoRefresh()
    {
        return false;
    }
}
