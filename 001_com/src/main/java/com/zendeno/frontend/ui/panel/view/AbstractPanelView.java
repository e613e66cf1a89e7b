package com.zendeno.frontend.ui.panel.view;

import com.ui.toolbar.PopupMenuBuilder;
import com.ui.toolbar.ToolbarBuilder;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.ViewComponent;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.ui.panel.menu.SortMenuItem;
import com.zendeno.frontend.ui.panel.style.DisplayStyle;
import com.zendeno.frontend.ui.panel.tree.TreeViewBase;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * A view that shows its data in a panel of its own: it is built in steps that subclasses extend,
 * shows notices instead of its data while there is none, contributes export options and writes
 * its tree to HTML and XML exports.
 */
public abstract class AbstractPanelView<F extends BaseWindow> extends TreeViewBase<F> implements ViewComponent<F>
{
    /**
     * The event with which a view is shown the first time.
     */
    protected static final ViewEvents.ViewEvent INITIAL_EVENT = new ViewEvents.ViewEvent("initial");

    protected static final LabeledValue VIEW_OPTION =
        new LabeledValue("viewmode", "tree|table", "Exports the tree as a tree or as a table. The default value is \"tree\".");
    protected static final LabeledValue invocationOption =
        new LabeledValue("showinvocations", "true|false", "Shows the invocation counts. The default value is \"true\".");
    protected static final LabeledValue timeOption =
        new LabeledValue("showtime", "true|false", "Shows the times. The default value is \"true\".");
    protected static final LabeledValue filterOption =
        new LabeledValue("showfiltered", "true|false", "Shows the calls into filtered classes. The default value is \"true\".");

    private ToolbarBuilder toolBar;
    private PopupMenuBuilder menuBuilder;
    private ButtonGroup sortGroup = new ButtonGroup();
    private Object lastData;
    private DisplayStyle displayStyle;
    private boolean shownBefore;
    private boolean refreshing;

    public AbstractPanelView(ViewGroup section, ValueColumn<F> availability)
    {
        super(section, availability);
    }

    //---------------------------------------------------------- Construction

    protected void createComponents()
    {
        super.createComponents();
        initialize();
    }

    /**
     * Builds the view: the sort actions and their menu, the components, their layout, the toolbar
     * and the listeners, in this order. The components select the sort item of their column, so
     * the menu comes first.
     */
    protected void initialize()
    {
        toolBar = new ToolbarBuilder(BaseWindow.isOfflineMode());
        initSortActions();
        menuBuilder = new PopupMenuBuilder();
        addSortState(menuBuilder);
        initComponents();
        layoutPanel();
        buildToolbar(toolBar);
        registerListeners();
        createListeners();
    }

    protected void initSortActions()
    {
    }

    protected void initComponents()
    {
    }

    protected void layoutPanel()
    {
    }

    protected void buildToolbar(ToolbarBuilder toolbar)
    {
    }

    protected void registerListeners()
    {
    }

    protected void createListeners()
    {
    }

    public ToolbarBuilder getToolBar()
    {
        return toolBar;
    }

    /**
     * The entries of the view in the window's View menu.
     */
    public JMenuItem[] getMenuItems()
    {
        return menuBuilder == null ? new JMenuItem[0] : menuBuilder.getItems();
    }

    /**
     * The buttons of the view in the window's toolbar.
     */
    public AbstractButton[] getToolbarButtons()
    {
        return toolBar == null ? new AbstractButton[0] : toolBar.getButtons();
    }

    //---------------------------------------------------------- Sorting

    /**
     * The sort actions of the view; none by default.
     */
    public SortMenuItem[] getSortMenuItems()
    {
        return new SortMenuItem[0];
    }

    public ButtonGroup getSortGroup()
    {
        return sortGroup;
    }

    /**
     * Adds the sort actions to the menu as radio items of one group.
     */
    protected void addSortState(PopupMenuBuilder menu)
    {
        SortMenuItem[] items = getSortMenuItems();
        if (items == null)
            return;
        sortGroup = new ButtonGroup();
        for (SortMenuItem item : items)
        {
            JRadioButtonMenuItem radio = new JRadioButtonMenuItem(item);
            sortGroup.add(radio);
            menu.append(radio, PopupMenuBuilder.FIRST_GROUP);
        }
    }

    //---------------------------------------------------------- Window and holder

    public F getSessionWindow()
    {
        return getWindow();
    }

    /**
     * What holds the view, its section.
     */
    public Object getHolder()
    {
        return getGroup();
    }

    public void setDisplayStyle(DisplayStyle displayStyle)
    {
        this.displayStyle = displayStyle;
        repaint();
    }

    public DisplayStyle getDisplayStyle()
    {
        return displayStyle;
    }

    /**
     * Whether the view has a settings dialog, opened by View Settings.
     */
    protected boolean hasSettingsPanel()
    {
        return true;
    }

    //---------------------------------------------------------- Notices

    /**
     * Adds a notice that can be shown instead of the data.
     */
    protected void addNotice(Component notice, String key)
    {
        addCard(notice, key);
    }

    /**
     * Shows the notice added under the key; null or "enabled" shows the data.
     */
    public void setViewState(String key)
    {
        showCard("enabled".equals(key) ? null : key);
    }

    /**
     * The key of the notice shown, or "enabled" while the data is shown.
     */
    public String getViewState()
    {
        return getActiveCard() == null ? "enabled" : getActiveCard();
    }

    public void clearViewState()
    {
        showCard(null);
    }

    //---------------------------------------------------------- Data and events

    /**
     * Shows new data; the data is kept for later refreshes.
     */
    public void updateView(Object data)
    {
        lastData = data;
        refresh();
    }

    protected Object getLastData()
    {
        return lastData;
    }

    public void onRefresh()
    {
        refresh();
    }

    /**
     * Drops the data, when the session is reset.
     */
    public void onDataReset()
    {
        lastData = null;
    }

    /**
     * Shows the view for an event if it accepts the event.
     */
    public void handleViewEvent(ViewEvents.ViewEvent event)
    {
        if (acceptsEvent(event))
            showWithProgress(event);
    }

    protected boolean acceptsEvent(ViewEvents.ViewEvent event)
    {
        return event == INITIAL_EVENT;
    }

    protected void showWithProgress(ViewEvents.ViewEvent event)
    {
        onRefresh();
    }

    /**
     * The first time the view shows its data, it is given the initial event; later refreshes,
     * such as an auto-update, show the latest data through onRefresh.
     */
    public void refresh()
    {
        super.refresh();
        if (refreshing)
            return;
        refreshing = true;
        try
        {
            if (!shownBefore)
            {
                shownBefore = true;
                handleViewEvent(INITIAL_EVENT);
            }
            else
            {
                onRefresh();
            }
        }
        finally
        {
            refreshing = false;
        }
    }

    /**
     * Whether showing the view needs the entire tree of the agent; the tree is then fetched with
     * a progress dialog.
     */
    protected boolean isFullTreeRequired()
    {
        return false;
    }

    /**
     * Called when a node is expanded, to load its children; nodes have them already by default.
     */
    public void expandNode(DefaultMutableTreeNode node)
    {
    }

    //---------------------------------------------------------- Export options

    /**
     * Adds the export options that the view takes.
     */
    protected void addOptions(List<LabeledValue> options)
    {
    }

    /**
     * Takes over the export options of the view from the properties. Returns false, after a
     * message, if a value is not one of those that its option allows.
     */
    public boolean restoreState(Properties properties, ViewEvents.Context context)
    {
        List<LabeledValue> options = new ArrayList<LabeledValue>();
        addOptions(options);
        for (LabeledValue option : options)
        {
            String value = properties.getProperty(option.getName());
            String allowed = option.getGroup();
            if (value == null || allowed == null || !allowed.contains("|"))
                continue;
            boolean found = false;
            for (String candidate : allowed.split("\\|"))
                found |= candidate.equalsIgnoreCase(value);
            if (!found)
            {
                System.err.println("Invalid value \"" + value + "\" for option \"" + option.getName() + "\", allowed are " + allowed + ".");
                return false;
            }
        }
        return true;
    }

    public boolean loadSettings(Properties settings, ViewEvents.Origin origin)
    {
        return restoreState(settings, origin);
    }

    /**
     * Adds the lines that describe the view's state to an export.
     */
    protected void addInfoRows(List<InfoEntry> infoRows)
    {
        if (getTitle() != null)
            infoRows.add(new InfoEntry("View", getTitle()));
    }

    //---------------------------------------------------------- Tree export

    /**
     * The name under which node values are written to XML.
     */
    protected String getValueKey()
    {
        return "value";
    }

    /**
     * The XML element of a node.
     */
    protected String getNodeKind(DefaultMutableTreeNode node)
    {
        return "node";
    }

    /**
     * The XML attributes of a node.
     */
    protected void fillNodeProperties(ViewNode node, Map<String, String> properties)
    {
        properties.put("name", node.getDescription());
    }

    /**
     * Writes the tree as nested HTML lists of the node texts.
     */
    protected void writeTreeHtml(PrintWriter out, JTree tree)
    {
        List<InfoEntry> infoRows = new ArrayList<InfoEntry>();
        addInfoRows(infoRows);
        for (InfoEntry row : infoRows)
            out.print("<p><b>" + HtmlTable.escape(row.getName()) + ":</b> " + HtmlTable.escape(row.getValue()) + "</p>\n");
        Object root = tree.getModel().getRoot();
        if (root == null)
            return;
        out.print("<ul>\n");
        writeNodeHtml(out, tree, root, tree.isRootVisible());
        out.print("</ul>\n");
    }

    private void writeNodeHtml(PrintWriter out, JTree tree, Object node, boolean show)
    {
        TreeModel model = tree.getModel();
        if (show)
            out.print("<li>" + HtmlTable.escape(tree.convertValueToText(node, false, false, model.isLeaf(node), 0, false)));
        int count = model.getChildCount(node);
        if (count > 0)
        {
            if (show)
                out.print("\n<ul>\n");
            for (int i = 0; i < count; i++)
                writeNodeHtml(out, tree, model.getChild(node, i), true);
            if (show)
                out.print("</ul>\n");
        }
        if (show)
            out.print("</li>\n");
    }

    /**
     * Writes the tree as XML, with an element for each node and its properties as attributes.
     */
    protected void writeTreeFiles(JTree tree, PrintWriter out, File outputDir)
    {
        out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tree>\n");
        Object root = tree.getModel().getRoot();
        if (root instanceof DefaultMutableTreeNode)
        {
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)root;
            for (int i = 0; i < rootNode.getChildCount(); i++)
                writeNodeXml(out, (DefaultMutableTreeNode)rootNode.getChildAt(i), 1);
        }
        out.print("</tree>\n");
    }

    private void writeNodeXml(PrintWriter out, DefaultMutableTreeNode node, int depth)
    {
        Map<String, String> properties = new LinkedHashMap<String, String>();
        if (node instanceof ViewNode)
            fillNodeProperties((ViewNode)node, properties);
        else
            properties.put("name", String.valueOf(node.getUserObject()));
        String kind = getNodeKind(node);
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < depth; i++)
            line.append("  ");
        line.append('<').append(kind);
        for (Map.Entry<String, String> property : properties.entrySet())
            line.append(' ').append(property.getKey()).append("=\"").append(HtmlTable.escape(property.getValue())).append('"');
        if (node.getChildCount() == 0)
        {
            out.print(line.append("/>\n"));
            return;
        }
        out.print(line.append(">\n"));
        for (int i = 0; i < node.getChildCount(); i++)
            writeNodeXml(out, (DefaultMutableTreeNode)node.getChildAt(i), depth + 1);
        for (int i = 0; i < depth; i++)
            out.print("  ");
        out.print("</" + kind + ">\n");
    }
}
