/*
 * A Swing panel holding a JTree that a controller fills with reference nodes through the
 * ReferenceTreeListener callbacks. New nodes go under pendingNode, the node whose expansion was
 * requested, or under the hidden root. They are kept sorted and free of duplicates, and their tree
 * model events are posted later on the AWT event queue. Expanding a node that has a placeholder or
 * only single-path children asks the controller for its references. updateTree then expands the
 * nodes that were queued and runs any deferred refresh. Selection changes are passed to the
 * controller to update actions, and subclasses supply node creation and rendering.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ReferenceTreeNode;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.ValueReference;
import com.zendeno.frontend.heapwalker.objectview.ReferenceTreeListener;
import com.zendeno.frontend.model.TreeSelectionModel;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractReferenceTree extends JPanel implements ReferenceTreeListener {
  private AbstractReferencesView view;
  private JScrollPane scrollPane;
  private JTree tree;
  private DefaultTreeModel treeModel;
  /**
   * The parent for the next added references, set by requestExpand and expandSelected. updateTree
   * resets it to null, and null means the hidden root.
   */
  private ReferenceNode pendingNode;

  // nodes that are expanded with the next non-full tree update
  private Set<ReferenceNode> pendingNodes = new HashSet<ReferenceNode>();

  private boolean refreshPending;   // delay refreshing nodes until the next tree update
  private ReferencesPopupMenu popupMenu;
  private boolean updating;         // flag that is set during updateTree() to prevent toggle events to loop back
  private boolean expanding;        // flag that is set during requestExpand() for nodes with a placeholder child,
                                    // no insertion events are recorded while it is set
  private List<InsertionPoint> insertions = new ArrayList<InsertionPoint>();
  /**
   * While true, recordInsertion collects indices in insertions instead of posting one event per
   * node, so a whole batch is announced in one nodesWereInserted call.
   */
  private boolean batching;

  /**
   * If a node at index 3 is inserted and we already recorded an insertion at index 3, the first one will
   * shift to index 4 upon the second insertion.
   */
  private static class InsertionPoint implements Comparable<InsertionPoint> {
    private int index;

    private InsertionPoint(int index) {
      this.index = index;
    }

    public int getIndex() {
      return index;
    }

    public void increment() {
      index++;
    }

    /**
     * Subtraction cannot overflow here because both indices are non-negative child positions.
     */
    public int compareIndex(InsertionPoint insertionPoint) {
      return index - insertionPoint.index;
    }

    public boolean equals(Object o) {
      if (o == null || o.getClass() != getClass()) return false;
      return index == ((InsertionPoint) o).index;
    }

    public String toString() {
      return String.valueOf(index);
    }

    public int compareTo(InsertionPoint o2) {
      return compareIndex(o2);
    }
  }

  // --- accessors -----------------------------------------------------------

  public JTree getTree() {
    return tree;
  }

  public AbstractReferencesView getOwnerView() {
    return view;
  }

  // --- views ---------------------------------------------------------------

  public AbstractReferenceTree(AbstractReferencesView view) {
    // createTree must run first because layoutComponents adds its scroll pane and addListeners
    // attaches to its tree. It calls the overridable createCellRenderer and createPopupMenu, which
    // therefore run before any subclass field initializers.
    this.view = view;
    createTree();
    layoutComponents();
    addListeners();
  }

  // --- tree view -----------------------------------------------------------

  protected abstract ReferenceNode createNode(ValueReference object, ArrayContent field);

  protected abstract TreeCellRenderer createCellRenderer();

  // implements ReferenceTreeListener

  public void clear() {
  }

  /**
   * A full update announces a structure change on the root and expands it so the top level shows.
   * Otherwise the pending nodes are expanded with updating set, which makes treeWillExpand return
   * without sending another controller request.
   */
  public void updateTree(boolean fullUpdate) {
    if (fullUpdate) {
      DefaultMutableTreeNode rootNode = getRootNode();
      treeModel.nodeStructureChanged(rootNode);
      expandNode(rootNode);
    } else if (pendingNode != null || pendingNodes.size() > 0) {
      updating = true;
      if (pendingNode != null) expandNode(pendingNode);
      try {
        for (final ReferenceNode node : pendingNodes) {
          expandNode(node);
        }
      } finally {
        updating = false;
        // pendingNodes is emptied in the finally block, so a failed expansion does not leave nodes
        // to be expanded again on the next update.
        pendingNodes.clear();
      }
    }
    // The next added references go under the root again unless another expansion is requested.
    pendingNode = null;
    // A refresh requested through scheduleRefresh runs once here and its flag is cleared first.
    if (refreshPending) {
      refreshPending = false;
      refreshNodes();
    }
    // The selection is re-sent because the selected nodes may have changed contents.
    onSelectionChanged();
  }

  private void expandNode(DefaultMutableTreeNode rootNode) {
    tree.expandPath(new TreePath(rootNode.getPath()));
  }

  private DefaultMutableTreeNode getRootNode() {
    return (DefaultMutableTreeNode) treeModel.getRoot();
  }

  public void setExpandable(boolean hasChildren) {
  }

  public void addReference(ValueReference object, ArrayContent field) {
    // If an ancestor already carries an equal field, the node repeats a reference seen higher up
    // the path. It is then flagged as an equivalent ancestor and its children are dropped. A null
    // field never matches.
    ReferenceNode newNode = findOrCreateChild(object, field, getParentNode(), false);
    if (hasAncestorWithKey(newNode, newNode.getField())) {
      newNode.setEquivalentAncestor(true);
      newNode.removeAllChildren();
    }
  }

  private DefaultMutableTreeNode getParentNode() {
    return pendingNode != null ? pendingNode : getRootNode();
  }

  public void addReferences(List<ValueReference> getValues, ArrayContent parentField) {
    // insertions is cleared first so only this list's indices are sent. batching is reset in
    // finally even if an add fails.
    batching = true;
    insertions.clear();
    try {
      for (ValueReference object : getValues) {
        addReference(object, parentField);
      }
      fireInsertions();
    } finally {
      batching = false;
    }
  }

  private void fireInsertions() {
    flushInsertions(getParentNode());
  }

  private void flushInsertions(final DefaultMutableTreeNode parent) {
    // Nothing is posted when no insertion was recorded.
    if (insertions.size() == 0) return;
    // The indices are copied into an array before posting because the insertions list is reused by
    // later batches.
    final int[] indices = new int[insertions.size()];
    for (int i = 0, indicesLength = indices.length; i < indicesLength; i++) {
      indices[i] = insertions.get(i).getIndex();
    }

    // use invokeLater() to decouple data insertion from the firing of tree model events
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        treeModel.nodesWereInserted(parent, indices);
      }
    });
  }

  private ReferenceNode findOrCreateChild(final ValueReference object, ArrayContent field, DefaultMutableTreeNode parent,
      boolean markSingle) {
    // markSingle is true when the node comes from addTree's single-path results and false for
    // references added one by one.
    ReferenceNode newNode = createNode(object, field);
    newNode.setSinglePath(markSingle);

    // A parent whose only child is an ExpectingDataNode placeholder loses that placeholder before
    // real nodes are inserted.
    final boolean replacePlaceholder = parent.getChildCount() == 1 && parent.getChildAt(0) instanceof ExpectingDataNode;
    if (replacePlaceholder) {
      // if the parent node had a placeholder, the tree model needs to be notified of the removal
      final TreeNode child = parent.getChildAt(0);
      parent.removeAllChildren();
      fireRemoved(parent, child);
    }

    // search for existing nodes to avoid duplicates
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      TreeNode childAt = parent.getChildAt(i);
      if (childAt instanceof ReferenceNode) {
        ReferenceNode node = (ReferenceNode) childAt;
        if (node.isSameReference(newNode)) {
          // When a matching child exists it is returned with its flags unchanged. The node created
          // above is dropped and no insertion is recorded.
          return node;
        }
      }
    }

    // find position, nodes are kept sorted by comparing them with ReferenceNode.compareWith(ReferenceNode)
    int i = 0;
    // The new node goes before the first child it compares less than, so equal nodes go after
    // existing ones. For children ordered a, c, e, a new d is inserted at index 2.
    for (; i < childCount; i++) {
      // The cast relies on every remaining child being a ReferenceNode once the placeholder is
      // gone.
      ReferenceNode old = (ReferenceNode) parent.getChildAt(i);
      if (newNode.compareWith(old) < 0) break;
    }
    parent.insert(newNode, i);
    // While a placeholder is being replaced inside treeWillExpand, no insertion is recorded.
    if (!expanding) recordInsertion(parent, i);
    return newNode;
  }

  private void fireRemoved(final DefaultMutableTreeNode parent, final TreeNode child) {
    // use invokeLater() to decouple data removal from the firing of tree model events
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        treeModel.nodesWereRemoved(parent, new int[] {0}, new Object[] {child});
      }
    });
  }

  private void recordInsertion(final DefaultMutableTreeNode parent, final int index) {
    // Inserting at index i shifts every recorded index at or after i up by one, and then i is
    // stored in sorted place. For recorded [1, 3], an insert at 3 gives [1, 3, 4], and a further
    // insert at 0 gives [0, 2, 4, 5].
    if (batching) {
      InsertionPoint insertPoint = new InsertionPoint(index);
      int pos = Collections.binarySearch(insertions, insertPoint);
      // binarySearch returns -(insertion point) - 1 for a missing key, and this turns it back into
      // the insertion point.
      if (pos < 0) pos = -pos - 1;
      for (int i = pos; i < insertions.size(); i++) {
        insertions.get(i).increment();
      }
      insertions.add(pos, insertPoint);
    } else {
      // Outside a batch, each insertion posts its own event.
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          treeModel.nodesWereInserted(parent, new int[]{index});
        }
      });
    }
  }

  public void addTree(ReferenceTreeNode tree, ArrayContent parentField) {
    // The subtree is added below the current parent, and its nodes are marked as single-path
    // results.
    addTreeRecursive(tree, parentField, getParentNode());
  }

  private void addTreeRecursive(ReferenceTreeNode tree, ArrayContent parentField, DefaultMutableTreeNode parent) {
    // Each call clears the shared insertions list, so one level's children are flushed for their
    // own parent before any recursion starts.
    batching = true;
    List<PendingChild> children;
    try {
      insertions.clear();
      children = new ArrayList<PendingChild>();

      @SuppressWarnings({"unchecked"})
      Iterator<ReferenceTreeNode> it = tree.getChildren();
      while (it.hasNext()) {
        ReferenceTreeNode subTree = it.next();
        // The cast assumes every subtree node holds a ValueReference.
        ValueReference object = (ValueReference) subTree.getReference();
        ReferenceNode newNode = findOrCreateChild(object, parentField, parent, true);

        // Because && binds tighter than ||, a node counts as expandable when it is a root, or when
        // classes are used as roots and it is a static field. All other nodes are queued in
        // pendingNodes so the next non-full updateTree expands them.
        boolean expandable = object.isRoot() ||
            view.getController().getGcRootFinder().isUseClassesAsRoots() && object.getType() == ReferenceType.STATIC_FIELD;
        if (!expandable) pendingNodes.add(newNode);

        if (!object.isRoot()) {
          // Only non-root objects recurse, and the object's value becomes the field key for its
          // own children.
          PendingChild pendingChild = new PendingChild(subTree, object.getValue(), newNode);
          children.add(pendingChild);
        }
      }
    } finally {
      batching = false;
    }

    // The flush runs after batching is reset but uses the indices recorded during this level.
    flushInsertions(parent);

    for (PendingChild pendingChild : children) {
      addTreeRecursive(pendingChild.getChild(), pendingChild.getKey(), pendingChild.getNode());
    }
  }

  private boolean hasAncestorWithKey(TreeNode node, ArrayContent field) {
    // The walk goes up through ReferenceNode parents only, so it stops at the hidden root. A null
    // field never matches.
    if (field == null) return false;
    TreeNode parent = node.getParent();
    while (parent instanceof ReferenceNode) {
      ReferenceNode parentNode = (ReferenceNode) parent;
      if (parentNode.getField().equals(field)) return true;
      parent = parentNode.getParent();
    }
    return false;
  }

  /**
   * Holds a subtree, the field to key its children by and the tree node to add them under, until
   * the current level has been flushed.
   */
  private class PendingChild {
    private ReferenceTreeNode child;
    private ArrayContent key;
    private ReferenceNode node;

    private PendingChild(ReferenceTreeNode child, ArrayContent key, ReferenceNode node) {
      this.child = child;
      this.key = key;
      this.node = node;
    }

    public ReferenceTreeNode getChild() {
      return child;
    }

    public ArrayContent getKey() {
      return key;
    }

    public ReferenceNode getNode() {
      return node;
    }
  }

  @SuppressWarnings("unchecked")
  public void refreshNodes() {
    // A depth-first walk over every node marks each ReferenceNode as changed, so the renderer
    // redraws its text without any structural event.
    Enumeration<DefaultMutableTreeNode> children = (Enumeration) getRootNode().depthFirstEnumeration();
    while (children.hasMoreElements()) {
      DefaultMutableTreeNode node = children.nextElement();
      if (node instanceof ReferenceNode) {
        treeModel.nodeChanged(node);
      }
    }
  }

  public void scheduleRefresh() {
    // The refresh is deferred until the next updateTree call.
    refreshPending = true;
  }

  public ReferenceNode getSelectedNode() {
    // getSelectionPath gives the first selected path. The result is null when nothing is selected
    // or when that path ends in a node that is not a ReferenceNode, such as a placeholder.
    TreePath path = tree.getSelectionPath();
    if (path == null) return null;
    Object selected = path.getLastPathComponent();
    return selected instanceof ReferenceNode ? (ReferenceNode) selected : null;
  }

  // --- initialization ------------------------------------------------------

  private void createTree() {
    // The root is a plain node that stays hidden. Root handles let the top-level nodes be
    // expanded.
    treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());

    tree = new JTree(treeModel);
    tree.setShowsRootHandles(true);
    tree.setRootVisible(false);
    tree.setCellRenderer(createCellRenderer());

    scrollPane = new JScrollPane(tree);
    popupMenu = createPopupMenu();
  }

  protected ReferencesPopupMenu createPopupMenu() {
    return new ReferencesPopupMenu(this);
  }

  private void layoutComponents() {
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
  }

  private void addListeners() {
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        // During updateTree the expansions are programmatic, so no new request is sent.
        if (updating) return;

        Object object = event.getPath().getLastPathComponent();
        if (!(object instanceof ReferenceNode)) return;
        ReferenceNode node = (ReferenceNode) object;

        // A placeholder child means the node's references were never loaded, and only-single-path
        // children mean they were loaded partially. In either case the full references are
        // requested. Any other node expands with its existing children.
        final boolean placeholder = node.hasPlaceholderChild();
        final boolean singlePath = node.hasOnlySinglePathChildren();
        if (placeholder) {
          node.removeAllChildren();
          // expanding stays set only while requestExpand runs, and it is reset in finally.
          expanding = true;
        } else if (singlePath) {
          // reset singlePath
          @SuppressWarnings({"unchecked"})
          Enumeration<ReferenceNode> children = (Enumeration) node.children();
          while (children.hasMoreElements()) {
            ReferenceNode child = children.nextElement();
            child.setSinglePath(false);
          }
        }
        if (placeholder || singlePath) {
          try {
            requestExpand(node);
          } finally {
            expanding = false;
          }
        }
      }

      public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
      }
    });

    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        onSelectionChanged();
      }
    });

    tree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        showPopup(e);
      }

      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }
    });
  }

  private void showPopup(MouseEvent e) {
    // The same check runs on press, release and click because platforms differ in which mouse
    // event is the popup trigger.
    if (!e.isPopupTrigger()) return;

    // the selection is updated before the popup is displayed
    int x = e.getX();
    int y = e.getY();
    int row = tree.getClosestRowForLocation(x, y);
    // Row -1 means the tree has no rows. A click beside the closest row clears the selection,
    // while a click on a row selects it, so the menu acts on what is under the cursor.
    if (row == -1 || e.getSource() instanceof JViewport) {
      tree.clearSelection();
    } else if (tree.getRowBounds(row).contains(x, y)) {
      tree.setSelectionRow(row);
    } else {
      tree.clearSelection();
    }

    popupMenu.show(tree, x, y);
  }

  // --- interaction ---------------------------------------------------------

  public void onSelectionChanged() {
    // Nothing is sent unless the session links selection across views.
    if (!view.getSession().getViewSettings().isLinkSelection()) return;
    TreePath[] paths = tree.getSelectionPaths();
    // This immutable empty set is what gets sent when nothing is selected.
    Set<Long> selectedIds = Collections.emptySet();
    ArrayContent field = null;
    ValueReference object = null;
    boolean singlePath = false;
    if (paths != null) {
      selectedIds = new HashSet<Long>(paths.length);
      for (TreePath path : paths) {
        Object selected = path.getLastPathComponent();
        if (selected instanceof ReferenceNode) {
          ReferenceNode node = (ReferenceNode) selected;
          // singlePath becomes true if any selected node is single-path, and the ids of all
          // selected fields are gathered, skipping nodes with a null field.
          singlePath = singlePath || node.isSinglePath();
          ArrayContent f = node.getField();
          if (f != null) selectedIds.add(f.getId());
        }
      }
      // Field and object come from the first selected path only.
      ReferenceNode selectedNode = getSelectedNode();
      if (selectedNode != null) {
        field = selectedNode.getField();
        object = selectedNode.getObject();
      }
    }
    fireSelection(field, object, selectedIds, singlePath);
  }

  protected void fireSelection(ArrayContent singleField, ValueReference singleObject, Set<Long> selectedIds, boolean singlePath) {
    // The base version forwards field, object and ids but ignores singlePath.
    view.getController().updateActions(singleField, singleObject, selectedIds);
  }

  private void requestExpand(ReferenceNode node) {
    ArrayContent field = node.getField();
    // A node without a field sends no request and leaves pendingNode unchanged.
    if (field != null) {
      pendingNode = node;
      view.getController().expandNode(field);
    }
  }

  // --- actions -------------------------------------------------------------

  public boolean hasSelection() {
    return tree.getSelectionPath() != null;
  }

  public void expandSelected() {
    ReferenceNode node = getSelectedNode();
    // With no selection, the controller's current object is expanded with pendingNode null, so its
    // references go under the root.
    ArrayContent field = node == null ? view.getController().getCurrentObject() : node.getField();
    if (field != null) {
      pendingNode = node;
      view.getController().expandNode(field);
    }
  }

  public void collapseSiblings() {
    TreePath[] paths = tree.getSelectionPaths();
    for (TreePath path : paths) {
      Object selected = path.getLastPathComponent();
      if (selected instanceof ReferenceNode) {
        ReferenceNode node = (ReferenceNode) selected;
        // Only single-path nodes are handled. Their siblings' flags are cleared and the parent, or
        // the root content for a top-level node, is requested again, so all of its references load.
        if (!node.isSinglePath()) continue;
        @SuppressWarnings({"unchecked"})
        Enumeration<ReferenceNode> it = (Enumeration) node.getParent().children();
        while (it.hasMoreElements()) {
          ReferenceNode child = it.nextElement();
          child.setSinglePath(false);
          // nodeChanged lets the renderer show the cleared flag. Each selected single-path node
          // sends its own request.
          treeModel.nodeChanged(child);
        }
        if (node.getParent() instanceof ReferenceNode) {
          requestExpand((ReferenceNode) node.getParent());
        } else {
          pendingNode = null;
          view.getController().expandNode(view.getController().getCurrentObject());
        }
      }
    }
  }

  public void applySelectionTo(TreeSelectionModel selectionModel) {
    // The current selection paths are copied into the shared selection model.
    selectionModel.setPaths(tree.getSelectionPaths());
  }

  public void applyWithCallback(TreeSelectionModel selectionModel) {
    // The model applies its paths to this tree and then calls back so the selection is re-sent.
    selectionModel.selectPaths(tree, new Runnable() {
      public void run() {
        onSelectionChanged();
      }
    });
  }
}
