package com.zendeno.frontend.ui.panel.table;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;
import com.toolkit.common.swing.model.ReferenceEntry;
import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.views.grid.NodeExpander;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A table of a heap session's objects. It shows the objects either as a flat table of its model
 * or, when the view has a tree model, as a tree table of rows with child rows. The view is built
 * when a subclass calls initialize or when its table is first asked for.
 */
public abstract class TableViewBase<F extends BaseWindow, M extends NodeModel> extends JPanel
{
    private static final String TABLE_CARD = "table";
    private static final String TREE_CARD = "treeTable";

    private final HeapSession session;
    private M model;
    private M treeModel;
    private JTable table;
    private RowTable grid;
    private ViewState viewState;
    private JPanel cards;
    private String displayName;
    private PopupMenuBuilder popupMenuBuilder;
    private boolean initialized;

    public TableViewBase(HeapSession session)
    {
        super(new BorderLayout());
        this.session = session;
    }

    public HeapSession getSession()
    {
        return session;
    }

    public F getWindow()
    {
        return (F)session.getWindow();
    }

    //---------------------------------------------------------- Construction

    /**
     * Builds the table, the tree table if the view has a tree model, and the context menus.
     */
    protected void initialize()
    {
        if (initialized)
            return;
        initialized = true;

        model = getTableModel();
        table = new JTable();
        model.attachTable(table);

        treeModel = getDefaultModel();
        if (treeModel != null)
        {
            grid = new RowTable(treeModel);
            viewState = new ViewState(this, treeModel);
        }
        else
        {
            viewState = new ViewState(this, model);
        }

        cards = new JPanel(new CardLayout());
        cards.add(new JScrollPane(table), TABLE_CARD);
        if (grid != null)
            cards.add(new JScrollPane(grid), TREE_CARD);
        add(cards, BorderLayout.CENTER);

        JPopupMenu popup = createPopupMenu();
        table.setComponentPopupMenu(popup);
        if (grid != null)
        {
            NodeExpander expander = createExpander();
            if (expander instanceof TablePanel)
            {
                PopupMenuBuilder builder = new PopupMenuBuilder();
                ((TablePanel<?, ?>)expander).fillColumns(builder);
                grid.setComponentPopupMenu(builder.createPopupMenu());
            }
            else
            {
                grid.setComponentPopupMenu(createPopupMenu());
            }
        }

        addListeners();
        onInit();
        refreshView();
    }

    public void initView()
    {
        initialize();
    }

    /**
     * Called once the components exist.
     */
    protected void onInit()
    {
    }

    /**
     * The model of the flat table.
     */
    protected M getTableModel()
    {
        return (M)createTableModel();
    }

    protected abstract NodeModel createTableModel();

    /**
     * The model whose columns the tree table shows, or null for a view without a tree.
     */
    protected M getDefaultModel()
    {
        return null;
    }

    protected void addListeners()
    {
        ListSelectionListener listener = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting())
                {
                    model.setSelectedRow(table.getSelectedRow());
                    refreshActions();
                }
            }
        };
        table.getSelectionModel().addListSelectionListener(listener);
        if (grid != null)
        {
            grid.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (!e.getValueIsAdjusting())
                        refreshActions();
                }
            });
        }
    }

    /**
     * Called when the selection changes, so that the actions follow it.
     */
    public void refreshActions()
    {
    }

    //---------------------------------------------------------- Accessors

    protected M getModel()
    {
        initialize();
        return model;
    }

    protected JTable getTable()
    {
        initialize();
        return table;
    }

    /**
     * The tree table, null for a view without a tree model.
     */
    public RowTable getGrid()
    {
        initialize();
        return grid;
    }

    public ViewState getViewState()
    {
        initialize();
        return viewState;
    }

    protected boolean isTreeMode()
    {
        return false;
    }

    protected String getTitle()
    {
        return displayName;
    }

    /**
     * Shows the card of this name: the flat table or the tree table.
     */
    protected void setTitle(String card)
    {
        ((CardLayout)cards.getLayout()).show(cards, card);
    }

    /**
     * The name of the view in exports and window titles.
     */
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
        setName(displayName);
    }

    //---------------------------------------------------------- Rows

    /**
     * Fills the model with the objects.
     */
    protected void populateModel(NodeModel nodeModel, ArrayList list)
    {
        nodeModel.setObjects(list);
    }

    /**
     * Shows the objects as the top rows of the tree table. The location hint is the index of the
     * row to scroll to, -1 for none.
     */
    protected void insertRows(ArrayList<? extends Object> objects, int locationHint)
    {
        if (grid == null)
            return;
        List<Row> rows = new ArrayList<Row>(objects.size());
        for (Object object : objects)
            rows.add(createRow(object, treeModel));
        grid.setRows(rows);
        onRowsLoaded(rows);
        if (locationHint >= 0 && locationHint < grid.getRowCount())
            grid.scrollRectToVisible(grid.getCellRect(locationHint, 0, true));
    }

    protected Row createRow(Object object, NodeModel nodeModel)
    {
        return new TableRow(object, nodeModel);
    }

    /**
     * Called after rows were inserted into the tree table.
     */
    protected void onRowsLoaded(List list)
    {
    }

    protected void refreshTable()
    {
        initialize();
        model.refresh();
        if (grid != null)
            grid.refreshRows();
    }

    /**
     * Shows the tree table or the flat table, as the mode asks.
     */
    public void refreshView()
    {
        initialize();
        if (cards == null)
            return;
        ((CardLayout)cards.getLayout()).show(cards, grid != null && isTreeMode() ? TREE_CARD : TABLE_CARD);
        revalidate();
        repaint();
    }

    public void onActivated()
    {
        refreshView();
    }

    public void reloadRows()
    {
        refreshTable();
        refreshView();
    }

    //---------------------------------------------------------- Selection by object id

    /**
     * The expanded rows of the tree table.
     */
    public ReferenceEntry[] getSelectedOutgoing()
    {
        List<ReferenceEntry> entries = new ArrayList<ReferenceEntry>();
        if (grid != null)
        {
            for (int i = 0; i < grid.getRowCount(); i++)
            {
                Row row = grid.getRowAt(i);
                if (row instanceof Expandable && ((Expandable)row).isExpanded())
                    addEntry(entries, row);
            }
        }
        return entries.toArray(new ReferenceEntry[entries.size()]);
    }

    /**
     * The selected rows of the tree table.
     */
    public ReferenceEntry[] getSelectedIncoming()
    {
        List<ReferenceEntry> entries = new ArrayList<ReferenceEntry>();
        if (grid != null)
        {
            for (int index : grid.getSelectedRows())
                addEntry(entries, grid.getRowAt(index));
        }
        return entries.toArray(new ReferenceEntry[entries.size()]);
    }

    /**
     * Expands the rows of the tree table that show the objects.
     */
    public void applyOutgoing(ReferenceEntry[] entries)
    {
        if (grid == null || entries == null)
            return;
        for (ReferenceEntry entry : entries)
        {
            int index = grid.getRowIndex(entry.getId());
            Row row = grid.getRowAt(index);
            if (row instanceof Expandable && !((Expandable)row).isExpanded())
                grid.toggleRow(row);
        }
    }

    /**
     * Selects the rows of the tree table that show the objects.
     */
    public void applyIncoming(ReferenceEntry[] entries)
    {
        if (grid == null || entries == null)
            return;
        for (ReferenceEntry entry : entries)
        {
            int index = grid.getRowIndex(entry.getId());
            if (index >= 0)
                grid.getSelectionModel().addSelectionInterval(index, index);
        }
    }

    private static void addEntry(List<ReferenceEntry> entries, Row row)
    {
        if (row instanceof TableRow)
        {
            Object value = ((TableRow)row).getRowObject();
            if (value instanceof HeapObject)
                entries.add(new ReferenceEntry(((HeapObject)value).getId()));
        }
    }

    //---------------------------------------------------------- Menus and actions

    /**
     * The context menu of the table, with the entries that addActionsTo adds.
     */
    protected JPopupMenu createPopupMenu()
    {
        return getPopupMenuBuilder().createPopupMenu();
    }

    public PopupMenuBuilder getMenuBuilder()
    {
        return getPopupMenuBuilder();
    }

    public PopupMenuBuilder getPopupMenuBuilder()
    {
        if (popupMenuBuilder == null)
        {
            popupMenuBuilder = new PopupMenuBuilder();
            addActionsTo(popupMenuBuilder);
        }
        return popupMenuBuilder;
    }

    protected void addActionsTo(PopupMenuBuilder builder)
    {
    }

    /**
     * What adds the entries for the rows of the tree table to its context menu; null gives it the
     * table's menu.
     */
    protected NodeExpander createExpander()
    {
        return null;
    }

    /**
     * The action that a double click on a row triggers, null for none.
     */
    public Action getAction()
    {
        return null;
    }

    //---------------------------------------------------------- Export

    protected boolean supportsExport()
    {
        return false;
    }

    /**
     * Adds the lines that describe the view to an export.
     */
    protected void addNavigationInfo(List<InfoEntry> messages)
    {
        String title = getTitle();
        if (title != null)
            messages.add(new InfoEntry("View", title));
    }

    /**
     * Writes the view's description and its rows as HTML.
     */
    protected synchronized boolean writeReport(PrintWriter out, File supportDir)
    {
        List<InfoEntry> messages = new ArrayList<InfoEntry>();
        addNavigationInfo(messages);
        HtmlTable.writeInfo(out, messages, supportDir);
        return exportData(out, supportDir);
    }

    /**
     * Writes the rows of the shown table as an HTML table.
     */
    protected synchronized boolean exportData(PrintWriter out, File supportDir)
    {
        initialize();
        HtmlTable.writeTable(out, grid != null && isTreeMode() ? grid : table, supportDir);
        return true;
    }
}
