package com.zendeno.frontend.ui.panel;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.config.ConfigEvent;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.jdom.output.XMLOutputter;

/**
 * A view of a heap session. It is built in steps that subclasses extend: the presenter, the
 * components, their layout, and finally the context menu of the content.
 */
public abstract class AbstractPanel<F extends BaseWindow> extends DockableView<F> implements SearchableView
{
    private Action searchAction;

    public AbstractPanel(HeapSession session)
    {
        super(session, null);
    }

    /**
     * Builds the view; subclasses call it once their own fields are set.
     */
    protected void initialize()
    {
        createPresenter();
        ensureComponents();
        createButtons();
        refresh();
    }

    /**
     * Creates the buttons that the view adds to the tool bars around it, once the components are
     * there.
     */
    protected void createButtons()
    {
    }

    /**
     * Creates what mediates between the view and its data; called before the components.
     */
    protected void createPresenter()
    {
    }

    /**
     * Lays out the components; subclasses add theirs to the content panel and then call
     * finishLayout.
     */
    protected void layoutComponents()
    {
        JPanel content = getContentPanel();
        content.setLayout(new BorderLayout());
    }

    /**
     * Builds the context menu of the content from the entries that the view adds.
     */
    protected void finishLayout()
    {
        PopupMenuBuilder menuBuilder = new PopupMenuBuilder();
        populateToolbar(menuBuilder);
        registerObjects(menuBuilder);
        getContentPanel().setComponentPopupMenu(menuBuilder.createPopupMenu());
    }

    /**
     * Adds the view's actions to its menu.
     */
    protected void populateToolbar(PopupMenuBuilder builder)
    {
    }

    /**
     * Adds the actions on the objects of the view to its menu.
     */
    protected void registerObjects(PopupMenuBuilder builder)
    {
    }

    /**
     * The action that opens the settings of the view.
     */
    public Action getMenuAction()
    {
        return getMainWindow().getViewAction();
    }

    protected void setViewTitle(String viewTitle)
    {
        setTitle(viewTitle);
    }

    /**
     * Finds text in the view through the search dialog of the window.
     */
    public Action getSearchAction()
    {
        if (searchAction == null)
        {
            searchAction = new AbstractAction("Find")
            {
                public void actionPerformed(ActionEvent e)
                {
                    getMainWindow().showSearch("");
                }
            };
            searchAction.setEnabled(isSearchEnabled());
        }
        return searchAction;
    }

    protected boolean isSearchEnabled()
    {
        return true;
    }

    /**
     * Adds the components whose content the view shows, for exports.
     */
    protected void collectViewComponents(List<ViewComponent> views)
    {
    }

    /**
     * Shows the data again after the configuration changed.
     */
    public void handleEvent(ConfigEvent event)
    {
        refresh();
    }

    //---------------------------------------------------------- Export

    protected boolean exportView(PrintWriter out, File file)
    {
        if (getTitle() != null)
            out.print("<h3>" + HtmlTable.escape(getTitle()) + "</h3>\n");
        return true;
    }

    /**
     * Writes a component of the view: a tree as nested lists of its node texts.
     */
    protected void exportComponent(JComponent component, PrintWriter out, File file)
    {
        if (component instanceof JTree)
        {
            JTree tree = (JTree)component;
            TreeModel model = tree.getModel();
            Object root = model.getRoot();
            if (root instanceof DefaultMutableTreeNode)
            {
                XMLOutputter outputter = new XMLOutputter();
                out.print("<ul>\n");
                exportTreeNode((DefaultMutableTreeNode)root, tree, outputter, out, tree.isRootVisible());
                out.print("</ul>\n");
            }
        }
    }

    private void exportTreeNode(DefaultMutableTreeNode node, JTree tree, XMLOutputter outputter, PrintWriter out, boolean show)
    {
        if (show)
        {
            String label = tree.convertValueToText(node, false, false, node.isLeaf(), 0, false);
            out.print("<li>" + HtmlTable.escape(label));
            exportNode(node, tree, label, outputter, out);
        }
        if (node.getChildCount() > 0)
        {
            if (show)
                out.print("\n<ul>\n");
            for (int i = 0; i < node.getChildCount(); i++)
                exportTreeNode((DefaultMutableTreeNode)node.getChildAt(i), tree, outputter, out, true);
            if (show)
                out.print("</ul>\n");
        }
        if (show)
            out.print("</li>\n");
    }

    /**
     * Writes what a node carries besides its text, after its text.
     */
    protected void exportNode(DefaultMutableTreeNode node, JTree tree, String label, XMLOutputter outputter, PrintWriter out)
    {
    }
}
