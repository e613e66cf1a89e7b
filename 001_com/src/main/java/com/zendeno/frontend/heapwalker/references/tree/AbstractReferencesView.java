/*
 * Base panel for a heap walker reference tree, subclassed per direction; each subclass supplies
 * the title suffix, the tree, the node text and the class lookup for a node. createComponents
 * builds the object header and a ReferencesController, and layoutComponents places the header
 * north and the controller's card panel, which holds the current tree, in the center. clearView
 * reads the heap walker's view state and either shows the empty card or hands the current object
 * to handleResponse, which feeds both the header and the controller. Most tree-related calls go
 * through getTree, which casts the controller's current component.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigEvent;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;
import com.zendeno.frontend.model.NodeContext;
import com.zendeno.frontend.heap.views.ObjectInfoPanel;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.objectview.ObjectViewHost;
import com.zendeno.frontend.ui.panel.ViewComponent;
import com.zendeno.frontend.ui.panel.AbstractPanel;
import com.ui.toolbar.PopupMenuBuilder;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.output.XMLOutputter;

public abstract class AbstractReferencesView extends AbstractPanel<SessionWindow>
        implements ObjectViewHost
{
    private ReferencesView heapWalker;
    private ObjectInfoPanel header;
    private ReferencesController controller;

    public AbstractReferencesView(ReferencesView heapWalker, HeapSession heapSession)
    {
        super(heapSession);
        this.heapWalker = heapWalker;
        // The abstract getTitle2 runs here, before any subclass field initialisers, so an override
        // must not read subclass state; the outgoing override returns a constant.
        setViewTitle("Heap Walker - " + getTitle2());
        // Runs after heapWalker is assigned, because createComponents passes heapWalker to both
        // the header and the controller.
        initialize();
    }

    protected abstract String getTitle2();

    public abstract AbstractReferenceTree createTree();

    public abstract boolean isOutgoing();
    public abstract boolean isIncoming();
    public abstract String getNodeText(ReferenceNode node);

    protected abstract ClassInfo findReferences(ReferenceNode node);

    public ReferencesController getController()
    {
        return controller;
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // After the base refresh, requests the controller still has queued are dropped.
        controller.clearPendingRequests();
    }

    protected ReferencesView getHeapWalker()
    {
        return heapWalker;
    }

    protected void collectViewComponents(List<ViewComponent> views) {
        heapWalker.addViewComponents(views);
        super.collectViewComponents(views);
    }

    @Override
    protected boolean exportView(final PrintWriter w, File f) {
        // Writes the current tree component and then the heap walker's settings to the same writer
        // and file.
        AbstractReferenceTree tree = getTree();
        exportComponent(tree.getTree(), w,f);
        heapWalker.exportSettings(w,f);
        return true;
    }

    @Override
    protected void createComponents()
    {
        header = new ObjectInfoPanel(heapWalker);
        // The controller gets this view as its model and casts it back to ask for the tree and for
        // the direction flags.
        controller = new ReferencesController(heapWalker, this);
        // Header and controller must exist before the base creates its components, since
        // layoutComponents adds both.
        super.createComponents();
    }

    @Override
    protected void layoutComponents()
    {
        super.layoutComponents();
        JPanel splitPane = getContentPanel();
        splitPane.add(header, "North");
        splitPane.add(controller.getCardPanel(), "Center");
        finishLayout();
    }

    public void handleEvent(ConfigEvent evt)
    {
        super.handleEvent(evt);
        // After the base handles a configuration change, the controller refreshes its selection
        // from the same event.
        controller.refreshSelection(evt);
    }

    public void setSelectable(boolean enabled)
    {
        // Only enabling resets the controller; disabling leaves it unchanged.
        if (enabled)
        {
            controller.reset();
        }
    }

    public void setHeapView(NodeContext selectedNode)
    {
        AbstractReferenceTree tree = getTree();
        // getTree can be null while the controller has no current tree, so the selection is only
        // applied once one exists.
        if (tree != null)
        {
            tree.applySelectionTo(selectedNode.getSelection());
        }
    }

    public void setHeapViewSelection(NodeContext selectedNode)
    {
        AbstractReferenceTree tree = getTree();
        if (tree != null)
        {
            // Same as setHeapView, but through the tree's callback variant of applying a
            // selection.
            tree.applyWithCallback(selectedNode.getSelection());
        }
    }

    public void clearView()
    {
        // Loading stays on in the non-empty branch; this method clears it only when the view state
        // holds no objects.
        heapWalker.setLoading(true);

        HeapWalkerViewState state = heapWalker
                .getController().getViewState();
        heapWalker.setSelectionValid(false);
        if (state.getObjects().getCount() == 0)
        {
            controller.showEmptyCard();
            heapWalker.setLoading(false);
        }
        else
        {
            // Takes the object at the content view's current index; a null object leaves the
            // header and tree as they are.
            FieldRecord object = state.getObject(heapWalker.getContentView().getIndex());
            if (object != null)
                handleResponse(object);
        }
    }

    public void handleResponse(FieldRecord object)
    {
        header.showObject(object);
        controller.showObject(object);
    }

    public void beginLoading()
    {
    }

    public boolean isLoaded()
    {
        return true;
    }

    public boolean isBusy()
    {
        return true;
    }

    public ClassInfo getClassInfo()
    {
        // Class info of the selected node through the subclass lookup; the outgoing lookup gives
        // null for an object without a value.
        return findReferences(getTree().getSelectedNode());
    }

    public void addToolbar(Box box)
    {
    }

    public void addFooter(Box box)
    {
    }

    public void setVisibleState(boolean shown)
    {
        if (shown)
        {
            AbstractReferenceTree tree = getTree();
            if (tree != null)
            {
                // When the panel is shown, selection validity follows the tree, and the tree
                // re-announces its selection.
                heapWalker.setSelectionValid(tree.hasSelection());
                tree.onSelectionChanged();
            }
            else
            {
                heapWalker.setSelectionValid(false);
            }
        }
    }

    protected AbstractReferenceTree getTree()
    {
        // The controller's current component is the tree built by createTree, or null before one
        // exists.
        return (AbstractReferenceTree) controller.getCurrentComponent();
    }

    public void reset()
    {
    }

    public Action getAction()
    {
        return controller.getSelectedInstancesAction();
    }

    public void addPopupItems(JPopupMenu popupMenu)
    {
        controller.addMenuItems(popupMenu);
    }

    public JComponent getView()
    {
        return null;
    }

    public void setEnabledState(boolean enabled)
    {
        // Only disabling acts, deactivating the controller; enabling does nothing here.
        if (!enabled)
            controller.deactivate(false);
    }

    @Override
    protected void registerObjects(PopupMenuBuilder b)
    {
        super.registerObjects(b);

        // Panel context menu: GC root actions and the details selection item go in the second
        // group, the view's menu action in the third.
        b.addMenuItem(controller.getPathToGcRootsAction(),
                PopupMenuBuilder.SECOND_GROUP);
        b.addMenuItem(controller.getGcRootsAction(),
                PopupMenuBuilder.SECOND_GROUP);
        b.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        b.append(controller.createSelectionMenuItem(),
                PopupMenuBuilder.SECOND_GROUP);
        b.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        b.addSeparator(PopupMenuBuilder.THIRD_GROUP);
        b.addMenuItem(getMenuAction(), PopupMenuBuilder.THIRD_GROUP);
    }

    @Override
    protected boolean isSearchEnabled()
    {
        return false;
    }

    /**
     * No per-node output for this view.
     */
    @Override
    protected void exportNode(DefaultMutableTreeNode node, JTree tree, String label, XMLOutputter outputter, PrintWriter w)
    {
    }
}
