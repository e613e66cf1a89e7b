package com.zendeno.frontend.ui.panel.graph;

import com.ejt.obf.B.A.X;
import com.ejt.obf.B.A.Y;
import com.ejt.obf.B.I.$B;
import com.ejt.obf.B.I.G;
import com.ejt.obf.B.I.GraphComponent;
import com.ejt.obf.B.I.bA;
import com.common.base.swing.search.SearchMatcher;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.ui.panel.InitializableMenu;
import com.zendeno.frontend.ui.panel.ViewAction;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A view of a graph of nodes and edges. A click selects a node, a double click activates the
 * selection, and the view's actions are applied to the selected nodes. X is the node type.
 */
public abstract class GraphView<F extends BaseWindow> extends JPanel
{
    private static final double MIN_ZOOM = 0.05;
    private static final double MAX_ZOOM = 8;
    private static final int MARGIN = 50;

    /**
     * The component that paints the graph.
     */
    protected final GraphComponent view;

    private final HeapSessionController viewModel;
    private final int depthLimit;
    private final Set<X> selectedNodes = new LinkedHashSet<X>();
    private final ReferenceGraph graphAction;
    private List<ViewAction> actions = new ArrayList<ViewAction>();
    private boolean showLabels;
    private boolean expandEnabled = true;
    private boolean active = true;
    private Action searchAction;

    /**
     * The depth limit is how many levels of references a request for more references asks for.
     */
    public GraphView(HeapSessionController viewModel, int depthLimit)
    {
        super(new BorderLayout());
        this.viewModel = viewModel;
        this.depthLimit = depthLimit;
        view = new GraphComponent(new G(new NodeView()));
        JScrollPane scrollPane = new JScrollPane(view);
        scrollPane.getViewport().setBackground(Color.WHITE);
        add(scrollPane, BorderLayout.CENTER);
        graphAction = new ReferenceGraph(this);
        addMouseHandling();
    }

    public HeapSessionController getViewModel()
    {
        return viewModel;
    }

    public int getDepthLimit()
    {
        return depthLimit;
    }

    /**
     * The action that lays the graph out again.
     */
    public ReferenceGraph getGraph()
    {
        return graphAction;
    }

    public void setViewMenu(InitializableMenu menu)
    {
        view.setComponentPopupMenu(menu);
    }

    public void setShowLabels(boolean showLabels)
    {
        this.showLabels = showLabels;
    }

    /**
     * Whether a double click on a node activates it.
     */
    public void setExpandEnabled(boolean expandEnabled)
    {
        this.expandEnabled = expandEnabled;
    }

    /**
     * An inactive view ignores the mouse and keeps no selection.
     */
    public void setActive(boolean active)
    {
        this.active = active;
        if (!active)
            clearSelection();
    }

    //---------------------------------------------------------- Actions

    /**
     * The actions that can be applied to the selected nodes. Performing one of them applies it to
     * the selected node.
     */
    public void setActions(List<ViewAction> actions)
    {
        for (ViewAction action : this.actions)
            action.setTarget(null);
        this.actions = new ArrayList<ViewAction>(actions);
        for (ViewAction action : this.actions)
        {
            action.setTarget(new ViewAction.Target()
            {
                public void perform(ViewAction performed)
                {
                    GraphView.this.perform(performed);
                }
            });
        }
        updateActions(true);
    }

    /**
     * Applies an action to the selected node, if there is one.
     */
    public void perform(Action action)
    {
        X node = getSelectedNode();
        if (node != null)
            applyAction(node, getSelectedNodes(), action);
    }

    /**
     * Applies an action to a node; nodes are all selected nodes.
     */
    protected abstract void applyAction(X node, Collection<X> nodes, Action action);

    /**
     * Enables the actions for the current selection.
     */
    protected abstract void updateActions(boolean enableDefault);

    /**
     * Called on a double click on a selected node.
     */
    protected abstract void activateSelection();

    /**
     * The text shown beside an edge while labels are shown.
     */
    protected abstract String getLabelText($B edge);

    protected abstract String getTitle();

    //---------------------------------------------------------- Search

    /**
     * The action that asks for a text and selects the node at the start of the first reference
     * whose label matches it.
     */
    public Action getSearchAction()
    {
        if (searchAction == null)
        {
            searchAction = new AbstractAction("Find Reference...")
            {
                public void actionPerformed(ActionEvent e)
                {
                    String text = JOptionPane.showInputDialog(GraphView.this, "Find the reference named:");
                    if (text == null || text.trim().length() == 0)
                        return;
                    X node = findReference(text.trim());
                    if (node != null)
                        selectNode(node);
                    else
                        JOptionPane.showMessageDialog(GraphView.this, "No reference matches \"" + text.trim() + "\".");
                }
            };
        }
        return searchAction;
    }

    private X findReference(String text)
    {
        G graph = view.B();
        Y edges = graph.ħ().Ǧ();
        while (edges.C())
        {
            $B edge = graph.Ɓ(edges.K());
            String label = getLabelText(edge);
            if (label != null && SearchMatcher.matches(label, text, false))
                return edges.K().w();
            edges.B();
        }
        return null;
    }

    //---------------------------------------------------------- Selection

    /**
     * The node selected first, or null.
     */
    public X getSelectedNode()
    {
        return selectedNodes.isEmpty() ? null : selectedNodes.iterator().next();
    }

    public Collection<X> getSelectedNodes()
    {
        return new ArrayList<X>(selectedNodes);
    }

    /**
     * Selects only the node and scrolls it into view; null clears the selection.
     */
    public void selectNode(X node)
    {
        clearSelection();
        if (node != null && view.B().Ƙ(node) != null)
            addToSelection(node);
        updateActions(false);
        view.D();
    }

    private void addToSelection(X node)
    {
        selectedNodes.add(node);
        view.B().Ƙ(node).setSelected(true);
    }

    private void clearSelection()
    {
        for (X node : selectedNodes)
        {
            bA realizer = view.B().Ƙ(node);
            if (realizer != null)
                realizer.setSelected(false);
        }
        selectedNodes.clear();
    }

    private void addMouseHandling()
    {
        view.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if (!active)
                    return;
                X node = view.getNodeAt(e.getPoint());
                boolean toggle = e.isControlDown() || e.isMetaDown();
                if (SwingUtilities.isRightMouseButton(e) && node != null && selectedNodes.contains(node))
                    return;
                if (!toggle)
                    clearSelection();
                if (node != null)
                {
                    if (toggle && selectedNodes.contains(node))
                    {
                        selectedNodes.remove(node);
                        view.B().Ƙ(node).setSelected(false);
                    }
                    else
                    {
                        addToSelection(node);
                    }
                }
                updateActions(false);
                view.D();
            }

            public void mouseClicked(MouseEvent e)
            {
                if (active && expandEnabled && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
                    && getSelectedNode() != null)
                    activateSelection();
            }
        });
    }

    //---------------------------------------------------------- Layout and zoom

    /**
     * Sets the labels of the edges, places the nodes and fits the component to them.
     */
    public void layoutGraph()
    {
        G graph = view.B();
        Y edges = graph.ħ().Ǧ();
        while (edges.C())
        {
            $B edge = graph.Ɓ(edges.K());
            edge.setLabelText(showLabels ? getLabelText(edge) : null);
            edges.B();
        }
        view.layoutGraph();
        // The world rectangle is fitted to the nodes, with a margin around them.
        view.Ģ(0, 0, 0, 0);
        view.ń();
        Rectangle world = view.ň();
        view.Ģ(world.x - MARGIN, world.y - MARGIN, world.width + 2 * MARGIN, world.height + 2 * MARGIN);
        view.revalidate();
        view.repaint();
    }

    /**
     * Lays the graph out after the layout was chosen. The graph library has one layout, in rows
     * along the references, which all layout types use.
     */
    public void applyLayout(int layoutType)
    {
        layoutGraph();
    }

    /**
     * Called after the text of a node changed.
     */
    public void updateNodeLabel(bA realizer)
    {
        view.D();
    }

    public void zoom(double factor)
    {
        view.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, view.getZoom() * factor)));
    }

    /**
     * Zooms so that the whole graph is visible.
     */
    public void fitContent()
    {
        view.fitContent();
    }

    /**
     * The component that paints the graph, for overviews of it.
     */
    public GraphComponent getGraphComponent()
    {
        return view;
    }

    //---------------------------------------------------------- Export

    /**
     * Writes the graph as an image into the resource directory and an HTML reference to it.
     */
    public void exportTo(PrintWriter out, File resourceDir)
    {
        int width = Math.max(1, view.getPreferredSize().width);
        int height = Math.max(1, view.getPreferredSize().height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        view.setSize(width, height);
        view.paint(g);
        g.dispose();
        String title = getTitle();
        if (title != null)
            out.print("<h3>" + title + "</h3>\n");
        File file = new File(resourceDir, "graph" + System.identityHashCode(this) + ".png");
        try
        {
            resourceDir.mkdirs();
            ImageIO.write(image, "png", file);
            out.print("<img src=\"" + resourceDir.getName() + "/" + file.getName() + "\" alt=\"graph\" /><br />\n");
        }
        catch (IOException e)
        {
            out.print("<p>The graph image could not be written: " + e.getMessage() + "</p>\n");
        }
    }

    /**
     * How a node is drawn. Besides its look it keeps which of its references were requested:
     * expanded for incoming references and hidden for outgoing ones.
     */
    public static class NodeView extends bA
    {
        private boolean expanded;
        private boolean hidden;

        public boolean isExpanded()
        {
            return expanded;
        }

        public void setExpanded(boolean expanded)
        {
            this.expanded = expanded;
        }

        public boolean isHidden()
        {
            return hidden;
        }

        public void setHidden(boolean hidden)
        {
            this.hidden = hidden;
        }
    }
}
