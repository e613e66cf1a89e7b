/*
 * Shows heap references as a graph around one main object and keeps each graph node tied to the
 * heap data behind it. addReference, addReferences and addTree turn ValueReference data into nodes
 * and labelled edges, and they reuse a node whenever the same root reference or the same
 * ArrayContent cell comes again. Actions arrive through applyAction: mark actions ask the
 * controller for more data, and node actions drop edges and then prune what rootNode no longer
 * reaches. updateGraph rebuilds labels, layout and view extent, and updateTree then refreshes
 * action states and selection on the event dispatch thread, after running any update that
 * scheduleRefresh requested.
 */
package com.zendeno.frontend.heapwalker.references.graph;

import com.ejt.obf.B.A.A;
import com.ejt.obf.B.A.E;
import com.ejt.obf.B.A.H;
import com.ejt.obf.B.A.X;
import com.ejt.obf.B.A.Y;
import com.ejt.obf.B.I.$B;
import com.ejt.obf.B.I.G;
import com.ejt.obf.B.I.LA;
import com.ejt.obf.B.I.bA;
import com.ejt.obf.B.I.l;
import com.zendeno.core.heap.ValueReference;
import com.zendeno.core.heap.ReferenceTreeNode;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ObjectInfo;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.frontend.ui.panel.graph.GraphView;
import com.zendeno.frontend.ui.panel.graph.MarkAction;
import com.zendeno.frontend.ui.panel.graph.NodeAction;
import com.zendeno.frontend.ui.panel.ViewAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heapwalker.views.objects.references.graph.actions.FindPathToGcRootsAction;
import com.zendeno.frontend.heapwalker.views.objects.references.graph.actions.HighlightPathAction;
import com.zendeno.frontend.heapwalker.objectview.ReferenceTreeListener;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ReferencesGraphView extends GraphView<SessionWindow> implements ReferenceTreeListener
{
    /**
     * Maps the nodes of heap objects to their cells. It is the only synchronized map here, and
     * updateLabels holds its lock while copying the entries, because iterating a synchronized map
     * needs that lock.
     */
    private final Map<X,ArrayContent> cellsByObject = Collections.synchronizedMap(new HashMap<X,ArrayContent>());
    /**
     * Maps the nodes that nodeForReference makes for root references to their reference; a node
     * sits in this map or in cellsByObject, never in both.
     */
    private Map<X,ValueReference> referencesByNode= new HashMap<X,ValueReference>();
    /**
     * A reverse lookup keyed either by a root ValueReference or by an ArrayContent cell, so that
     * one key yields one node; it relies on the keys' equals and hashCode.
     */
    private Map<BinaryStreamable,X> nodesByReference = new HashMap<BinaryStreamable,X>();
    /**
     * Holds the edge labels stored by addReference. A null label is kept as a value, and it counts
     * as equal to another null label when edges are compared.
     */
    private Map<H,String> labelsByEdge = new HashMap<H,String>();
    private static final Color mainObjectColor = new Color(213, 206, 234);
    private static final Color backgroundColor = new Color(210, 210, 210);
    private static final Color defaultNodeColor = new Color(223, 166, 148);
    private static final Color classNodeColor = new Color(255, 228, 25);
    private static final Color highlightedNodeColor = new Color(153, 204, 102);

    private ReferenceGraphView heapWalker;

    /**
     * Set by addReference when it is called with a null reference; pruning, path highlighting and
     * the selectRoot option of updateTree all start from this node.
     */
    private X rootNode;

    private GraphViewMenu menu;

    private boolean layoutPending = false; // set by scheduleRefresh, consumed by the next updateTree

    public ReferencesGraphView(ReferenceGraphView heapWalker)
    {
        super(heapWalker.getViewModel(), 2);
        this.heapWalker = heapWalker;

        // heapWalker is assigned before the menu is built, so it is already set whenever
        // GraphViewMenu.populate reads it through getHeapWalker.
        menu = new GraphViewMenu(this);
        setViewMenu(menu);

        setShowLabels(true);

        G graph = view.B();
        bA defaultRealizer = graph.Ɲ();

        defaultRealizer.À(defaultRealizer.D() * 1.5);
        defaultRealizer.I(backgroundColor);

        graph.Ʈ().ć(LA.G);
    }

    /**
     * Removes no nodes and no mappings; it only reruns updateGraph on what the graph already
     * holds.
     */
    public void clear()
    {
        updateGraph();
    }

    public void setExpandable(boolean expandable)
    {
        setExpandEnabled(expandable);
    }

    /**
     * With a non-null ref, the node for ref gets an edge to the node of parent, unless such an
     * edge with an equal label already exists. That node is its own for a root reference, and
     * otherwise it is the node of the ref's value cell. For example, adding the same reference to
     * the same parent twice leaves one edge, while a second reference with another label adds a
     * second edge. A null ref instead makes the parent's node the root and sets its colour and
     * both flags.
     */
    public void addReference(ValueReference ref, ArrayContent parent)
    {
        G graph = view.B();

        X node = nodeForObject(parent);
        if (ref != null)
        {
            X source = nodeForReference(ref);

            String label = referenceLabel(ref);
            // Stops at the first edge from the source cursor that passes both the node test and
            // the label test; in the label test two null labels match.
            boolean found = false;
            Y edges = source.Q();
            while (edges.C() && !found)
            {
                H edge = edges.K();
                String edgeLabel = labelsByEdge.get(edge);
                found = edge.u().equals(node) && ((label == null && edgeLabel == null) || (label != null && label.equals(edgeLabel)));
                edges.B();
            }

            if (!found)
            {
                H edge = graph.å(source, node);
                // The label is stored even when it is null, so getLabelText and later duplicate
                // checks both see it.
                labelsByEdge.put(edge, label);
            }
        }
        else
        {
            rootNode = node;

            GraphView.NodeView rootRealizer = (GraphView.NodeView) graph.Ƙ(node);
            rootRealizer.I(mainObjectColor);
            // The root gets both flags that applyMarkAction sets after it requests data, and
            // root-reference nodes get the same flags in nodeForReference.
            rootRealizer.setExpanded(true);
            rootRealizer.setHidden(true);
        }
    }

    /**
     * Adds each reference in list order with the same referer; a null element would make referer
     * the root, as addReference does.
     */
    public void addReferences(List<ValueReference> references, ArrayContent referer)
    {
        for (ValueReference valueReference: references)
        {
            addReference(valueReference, referer);
        }
    }

    /**
     * Walks the tree depth first: each child's reference links to parent, and the child's value
     * cell becomes the parent for the next level. Root references end the branch, and their
     * children are not visited. Every child must carry a non-null reference, because isRoot is
     * called on it.
     */
    public void addTree(ReferenceTreeNode tree, ArrayContent parent)
    {
        Iterator iterator = tree.getChildren();
        while (iterator.hasNext())
        {
            ReferenceTreeNode child = (ReferenceTreeNode) iterator.next();
            ValueReference ref = (ValueReference) child.getReference();
            addReference(ref, parent);
            if (!ref.isRoot())
                addTree(child, ref.getValue());
        }
    }

    public void refreshNodes()
    {
        updateGraph();
        repaint();
    }

    public void scheduleRefresh()
    {
        layoutPending = true;
    }

    public ReferenceGraphView getHeapWalker()
    {
        return heapWalker;
    }

    public GraphViewMenu getMenu()
    {
        return menu;
    }

    /**
     * The graph view takes the actions first, and then the heap-walker context applies the same
     * list to its own settings.
     */
    public void setActions(List<ViewAction> actions)
    {
        super.setActions(actions);

        heapWalker.getContext().applyActions(actions);
    }

    /**
     * Writes the graph view's export first, and then the context appends its settings to the same
     * writer.
     */
    public void exportTo(PrintWriter out, File resourceDir)
    {
        super.exportTo(out, resourceDir);

        heapWalker.getContext().exportSettings(out, resourceDir);
    }

    /**
     * The primary selection decides which controller actions apply, and it is looked up either as
     * an object cell or as a root reference. The full selection adds the source nodes of its
     * object cells, collected in a set so that a shared source node counts once. Selected nodes
     * that map to neither are skipped.
     */
    protected void updateActions(boolean enableDefault)
    {
        X selectedNode = getSelectedNode();
        ArrayContent selectedCell = cellsByObject.get(selectedNode);
        ValueReference selectedReference = referencesByNode.get(getSelectedNode());

        Collection selectedNodes = getSelectedNodes();
        Set selectedCells = new HashSet(selectedNodes.size());
        for(Iterator it = selectedNodes.iterator(); it.hasNext();)
        {
            X node = (X) it.next();
            ArrayContent cell = cellsByObject.get(node);
            if(cell != null)
            {
                selectedCells.add(cell.getSourceNode());
            }
        }

        heapWalker.getController().updateActions(selectedCell, selectedReference, selectedCells);

        boolean selection = (selectedCell != null);

        heapWalker.getObjectsFilter().setEnabled(selection);
        heapWalker.getInfoPanel().setEnabled(selection);
        heapWalker.getExpandAction().setEnabled(selectedNode != null);
        // selection is false whenever selectedCell is null, so the short-circuit keeps getKind
        // from running on null. Only INSTANCE, ARRAY and CLASS cells enable the selection panel.
        heapWalker.getSelectionPanel().setEnabled(selection && (selectedCell.getKind() == HeapKind.INSTANCE || selectedCell.getKind() == HeapKind.ARRAY || selectedCell.getKind() == HeapKind.CLASS));
    }

    protected String getTitle()
    {
        return "Heap walker - References";
    }

    /**
     * A null result covers edges stored with a null label and edges that addReference never
     * labelled.
     */
    protected String getLabelText($B edge)
    {
        return labelsByEdge.get(edge.D());
    }

    /**
     * Runs the selection panel action when the node's F() value is 0 and the objects filter
     * otherwise, and each runs only if it is currently enabled. With nothing selected, the method
     * does nothing.
     */
    protected void activateSelection()
    {
        X selectedNode = getSelectedNode();
        if(selectedNode != null)
        {
            if(selectedNode.F() == 0)
            {
                if(heapWalker.getSelectionPanel().isEnabled())
                    heapWalker.getSelectionPanel().actionPerformed(new ActionEvent(this, 0, null));
            }
            else
            {
                if(heapWalker.getObjectsFilter().isEnabled())
                    heapWalker.getObjectsFilter().actionPerformed(new ActionEvent(this, 0, null));
            }
        }
    }

    /**
     * Mark actions and path-to-GC-roots actions need an object cell, so they are ignored on
     * root-reference nodes. The NodeAction and HighlightPathAction checks stand apart from the
     * first branch, so an action that matches several of these types runs each matching part.
     */
    protected void applyAction(X node, Collection<X> nodes, Action action)
    {
        ArrayContent cell = cellsByObject.get(node);
        if(cell != null)
        {
            if (action instanceof MarkAction)
                applyMarkAction(node, (MarkAction) action, cell);
            else if (action instanceof FindPathToGcRootsAction)
                heapWalker.getController().findPathToGcRoots(cell);
        }

        if (action instanceof NodeAction)
            applyNodeAction(node, (NodeAction) action);
        if (action instanceof HighlightPathAction)
            highlightPath(node);
    }

    /**
     * Undoes marks: incoming clears the expanded flag and unmarks the edges of one cursor, and
     * outgoing clears the hidden flag and unmarks the other. The graph is then pruned and
     * refreshed.
     */
    private void applyNodeAction(X node, NodeAction action)
    {
        G graph = view.B();
        GraphView.NodeView nodeRealizer = (GraphView.NodeView) graph.Ƙ(node);

        if (action.isIncoming())
        {
            nodeRealizer.setExpanded(false);
            unmarkEdges(node.c());
        }
        if (action.isOutgoing())
        {
            nodeRealizer.setHidden(false);
            unmarkEdges(node.Q());
        }

        // nodes no longer reachable from the root node are removed
        boolean visited[] = new boolean[graph.ú()];
        // visited is indexed by each node's o() value, so the check below must use that same
        // index.
        com.ejt.obf.B.F.B.B(graph, rootNode, false, visited);
        List garbage = new ArrayList();
        E nodes = graph.Ý();
        while (nodes.C())
        {
            X child = nodes.I();
            if (!visited[child.o()])
            {
                // A root-reference node is found in referencesByNode and an object node in
                // cellsByObject; whichever removal returns the key is then used to clear the
                // reverse lookup.
                BinaryStreamable key = referencesByNode.remove(child);
                if (key == null)
                    key = cellsByObject.remove(child);
                nodesByReference.remove(key);
                unmarkEdges(child.V());
                garbage.add(child);
            }
            nodes.B();
        }
        // Nodes are collected first and removed only after the cursor loop, so the graph is not
        // changed while it is being iterated.
        for (Iterator it = garbage.iterator(); it.hasNext();)
        {
            X child = (X) it.next();
            graph.Ò(child);
        }

        updateGraph();
        updateTree(!graph.ĉ(node));
    }

    /**
     * For each edge, clears hidden on one end node and expanded on the other, which are the two
     * flags applyMarkAction sets, before passing the edge to the graph. This call uses up the
     * given cursor.
     */
    private void unmarkEdges(Y edges)
    {
        G graph = view.B();
        while (edges.C())
        {
            H edge = edges.K();
            GraphView.NodeView targetRealizer = (GraphView.NodeView) graph.Ƙ(edge.w());
            targetRealizer.setHidden(false);
            GraphView.NodeView sourceRealizer = (GraphView.NodeView) graph.Ƙ(edge.u());
            sourceRealizer.setExpanded(false);
            graph.ą(edge);
            edges.B();
        }
    }

    /**
     * Incoming marks the node expanded and asks the controller for GC roots, and outgoing marks it
     * hidden and asks for its references. An action that is both does both steps before one graph
     * update.
     */
    private void applyMarkAction(X node, MarkAction action, ArrayContent cell)
    {
        G graph = view.B();
        GraphView.NodeView nodeRealizer = (GraphView.NodeView) graph.Ƙ(node);

        if (action.isIncoming())
        {
            nodeRealizer.setExpanded(true);
            heapWalker.getController().requestGcRoots(cell);
        }
        if (action.isOutgoing())
        {
            nodeRealizer.setHidden(true);
            heapWalker.getController().requestReferences(cell);
        }

        updateGraph();
        updateTree(false);
    }

    /**
     * A root reference gets a node of its own, created once per reference with its description as
     * text, coloured by isInstance and given both flags from the start. Any other reference
     * resolves to the node of its value cell, so two references to the same object meet at one
     * node.
     */
    private X nodeForReference(ValueReference ref)
    {
        if (ref.isRoot())
        {
            X node = nodesByReference.get(ref);
            if (node == null)
            {
                G graph = view.B();
                node = graph.ƹ(0.0, 0.0, referenceText(ref));
                referencesByNode.put(node, ref);
                nodesByReference.put(ref, node);

                GraphView.NodeView nodeRealizer = (GraphView.NodeView) graph.Ƙ(node);
                if (ref.isInstance())
                    nodeRealizer.I(highlightedNodeColor);
                else
                    nodeRealizer.I(defaultNodeColor);

                updateNodeLabel(nodeRealizer);

                nodeRealizer.setExpanded(true);
                nodeRealizer.setHidden(true);
            }
            return node;
        }
        else
        {
            return nodeForObject(ref.getValue());
        }
    }

    private String referenceText(ValueReference ref)
    {
        FrontendSession mainView = ((SessionWindow) getViewModel().getWindow()).getMainView();
        return ref.getDescription(mainView.getClassMap(), mainView.getObjectMap()).getDisplayText();
    }

    /**
     * For a root reference the label repeats the node text. Otherwise the value cell builds the
     * label from the reference, and a reference without a value gets a null label, which
     * addReference treats as equal to other null labels.
     */
    private String referenceLabel(ValueReference ref)
    {
        if (ref.isRoot())
        {
            FrontendSession mainView = ((SessionWindow) getViewModel().getWindow()).getMainView();
            return ref.getDescription(mainView.getClassMap(), mainView.getObjectMap()).getDisplayText();
        }
        else
        {
            ArrayContent value = ref.getValue();
            if (value != null)
            {
                return value.getLabel(ref);
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Creates the node with empty text, which updateLabels fills in later from cellsByObject. A
     * cell that is not expandable gets the hidden flag at once, as after an outgoing mark. cell
     * must be non-null, because isExpandable is called on it for a new node.
     */
    private X nodeForObject(ArrayContent cell)
    {
        X node = nodesByReference.get(cell);

        if (node == null)
        {
            G graph = view.B();
            node = graph.ƹ(0.0, 0.0, "");
            cellsByObject.put(node, cell);
            nodesByReference.put(cell, node);

            GraphView.NodeView nodeRealizer = (GraphView.NodeView) graph.Ƙ(node);
            updateNodeLabel(nodeRealizer);

            if (!cell.isExpandable())
                nodeRealizer.setHidden(true);
        }
        return node;
    }

    /**
     * Consumes a pending scheduleRefresh before anything else, then refreshes actions and either
     * selects rootNode or calls view.D(). That second part runs directly when already on the event
     * dispatch thread, and from any other thread it is queued there.
     */
    public void updateTree(final boolean selectRoot)
    {
        if(layoutPending) {
            updateGraph();
            layoutPending = false;
        }

        Runnable runnable = new Runnable()
        {
            public void run()
            {
                updateActions(false);
                if (selectRoot)
                    selectNode(rootNode);
                else
                    view.D();
            }
        };

        if(SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }

    /**
     * Copies the entries under the map's lock and updates realizers outside it, so the lock is
     * held only for the copy. Only object nodes are relabelled here; root-reference nodes keep
     * their creation text.
     */
    private void updateLabels()
    {
        List l = new ArrayList();
        synchronized (cellsByObject)
        {
            l.addAll(cellsByObject.entrySet());
        }
        for(Iterator it = l.iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            X node = (X) entry.getKey();
            bA realizer = view.B().Ƙ(node);

            l nodeLabel = realizer.n();
            String label;
            ArrayContent cell = (ArrayContent) entry.getValue();
            // ObjectInfo cells are shown by their class name and coloured as class nodes, except
            // the root, which keeps its main colour.
            if(cell instanceof ObjectInfo)
            {
                ObjectInfo classNode = (ObjectInfo) cell;
                label = "class " + classNode.getClassInfo().getName();
                if(node != rootNode)
                    realizer.I(classNodeColor);
            }
            else
            {
                FrontendSession mainView = ((SessionWindow) getViewModel().getWindow()).getMainView();
                label = cell.getText(mainView.getClassMap());
            }
            // The size text goes on its own line. When the controller is selected, the context's
            // size label is also added, on the first line if the cell has a size and on a new line
            // if not.
            if(cell.hasSize())
            {
                String sizeText = heapWalker.getViewModel().getSizeText(cell);
                if(heapWalker.getController().isSelected())
                    label += " " + heapWalker.getContext().getSizeLabel(cell);
                label += "\n" + sizeText;
            }
            else
            if(heapWalker.getController().isSelected())
                label += "\n" + heapWalker.getContext().getSizeLabel(cell);

            // Worked case: a root cell that has a size, with the controller not selected and an
            // allocation time of 0, gets its text, then the size line, a blank line and the three
            // size lines, with no allocation line.
            if(node == rootNode)
            {
                long allocationTime = cell.getAllocationTime();
                label += "\n\nShallow Size: " + HeapSessionController.formatSize(cell.getShallowSize()) +
                    "\nDeep Size: " + HeapSessionController.formatSize(cell.getDeepSize()) +
                    "\nExclusive Deep Size: " + HeapSessionController.formatSize(cell.getExclusiveDeepSize()) +
                    (allocationTime != 0 ?  "\nAllocation time: " + heapWalker.getContext().formatTime(allocationTime) : "");
            }
            nodeLabel.p(label);

            updateNodeLabel(realizer);
        }

    }

    /**
     * Labels are updated before layout runs. Ģ is then called with zeros, and again with the
     * rectangle from ň widened by 50 on every side, so a rectangle at (10, 20) sized 300 by 200
     * becomes (-40, -30) sized 400 by 300.
     */
    public void updateGraph()
    {
        updateLabels();

        layoutGraph();

        view.Ģ(0, 0, 0, 0);
        view.ń();
        Rectangle rect = view.ň();
        view.Ģ((int) rect.getX() - 50, (int) rect.getY() - 50, (int) rect.getWidth() + 100 , (int) rect.getHeight() + 100);
    }

    /**
     * An object node gives its cell's class, and a root-reference node of class type is resolved
     * by object id through the main session. Anything else, including an empty selection, gives
     * null.
     */
    public ClassInfo getSelectedClass()
    {
        ClassInfo classInfo = null;

        X selectedNode = getSelectedNode();
        ArrayContent cell = cellsByObject.get(selectedNode);
        if(cell != null)
            classInfo = cell.getClassInfo();
        else
        {
            ValueReference ref = referencesByNode.get(selectedNode);
            if(ref != null)
                if(ref.getType().isClass())
                    classInfo = ((SessionWindow) getViewModel().getWindow()).getMainView().getClassById(ref.getObjectId());
        }

        return classInfo;
    }

    /**
     * Resets every edge to black first, so only the latest path stays red; for a null node or the
     * root, nothing more happens.
     */
    public void highlightPath(X node)
    {
        G graph = view.B();
        Y edgeCursorHolder = graph.ħ().Ǧ();
        while (edgeCursorHolder.C())
        {
            graph.Ɓ(edgeCursorHolder.K()).ĭ(Color.BLACK);
            edgeCursorHolder.B();
        }

        if (node != null && !node.equals(rootNode))
        {
            // every edge has the same weight, so the shortest path is the one with the fewest edges
            A path = com.ejt.obf.B.F.F.J(graph, node, rootNode, true, new com.ejt.obf.B.D.D()
            {
                public double C(Object edge)
                {
                    return 1;
                }
            });

            // When no path leads from node to the root, the search is retried in the other
            // direction.
            if (path.size() == 0)
            {
                path = com.ejt.obf.B.F.F.J(graph, rootNode, node, true, new com.ejt.obf.B.D.D()
                {
                    public double C(Object edge)
                    {
                        return 1;
                    }
                });
            }

            if (path.size() == 0)
            {
                // Both directions failed, so the message is shown on the event queue and this
                // thread waits for that call to return; an interruption or an exception there is
                // only printed.
                try
                {
                    EventQueue.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            FrontendApplication.showError(getHeapWalker().getViewModel().getParentWindow(), "There is no directed path to or from the main object.", JOptionPane.INFORMATION_MESSAGE);
                        }
                    });
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Y edges = path.Ǧ();
                while (edges.C())
                {
                    graph.Ɓ(edges.K()).ĭ(Color.RED);
                    edges.B();
                }
            }
        }
    }
}
