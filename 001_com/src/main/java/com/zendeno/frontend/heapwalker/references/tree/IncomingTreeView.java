/*
 * Provides the incoming-references tree view. It creates an IncomingTree, adds two actions
 * followed by a separator to the popup menu's first group, and puts a button made from the options
 * action into the footer. Node text comes from the node's field, except for roots and field-less
 * nodes. Expansion and sibling collapse are passed to the tree, and visibility changes also hide
 * or show the footer button. getKey and getTitle return fixed strings.
 */
package com.zendeno.frontend.heapwalker.references.tree;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ValueReference;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.references.actions.IncomingReferencesAction;
import com.zendeno.frontend.heapwalker.references.actions.ShowAllOutgoingReferencesAction;
import com.ui.toolbar.PopupMenuBuilder;

import javax.swing.Box;
import javax.swing.JButton;

public class IncomingTreeView extends AbstractReferencesView {
  private static final String TREE_KEY_INCOMING = "zendeno.views.heapwalker.references.treeIncoming";
  private static final String INCOMING_TREE_NAME = "incomingTree";

  private ShowAllOutgoingReferencesAction treeOptions;
  private IncomingReferencesAction treeView;
  private JButton moreButton;

  public IncomingTreeView(ReferencesView view, HeapSession session) {
    super(view, session);
  }

  public String getKey() {
    return TREE_KEY_INCOMING;
  }

  public void expandSelected() {
    AbstractReferenceTree tree = getTree();
    // A null tree is ignored.
    if (tree != null) tree.expandSelected();
  }

  // --- accessors -----------------------------------------------------------

  public ShowAllOutgoingReferencesAction getTreeOptions() {
    return treeOptions;
  }

  public IncomingReferencesAction getTreeView() {
    return treeView;
  }

  public String getTitle() {
    return INCOMING_TREE_NAME;
  }

  public AbstractReferenceTree createTree() {
    return new IncomingTree(this);
  }

  public boolean isOutgoing() {
    return false;
  }

  public boolean isIncoming() {
    return true;
  }

  // --- implementation ------------------------------------------------------

  protected void createComponents() {
    super.createComponents();
    // The two actions are created after the base components. createButtons reads treeOptions, so
    // it has to run after this method.
    treeOptions = new ShowAllOutgoingReferencesAction(this);
    treeView = new IncomingReferencesAction(this);
  }

  protected void createButtons() {
    super.createButtons();
    // The button is created from the options action with false and is placed into the footer by
    // addFooter.
    moreButton = treeOptions.createButton(false);
  }

  protected ClassInfo findReferences(ReferenceNode node) {
    // Class info is taken from the node's field, not from its object.
    return node.getField().getClassInfo();
  }

  protected void registerObjects(PopupMenuBuilder menu) {
    super.registerObjects(menu);

    menu.addMenuItem(treeOptions, PopupMenuBuilder.FIRST_GROUP);
    menu.addMenuItem(treeView, PopupMenuBuilder.FIRST_GROUP);
    menu.addSeparator(PopupMenuBuilder.FIRST_GROUP);
  }

  public void collapseSiblings() {
    getTree().collapseSiblings();
  }

  public void addFooter(Box footer) {
    // A 5-pixel strut separates the button from earlier footer content.
    footer.add(Box.createHorizontalStrut(5));
    footer.add(moreButton);
  }

  public void setVisibleState(boolean b) {
    super.setVisibleState(b);
    // The footer button follows the view's visibility.
    moreButton.setVisible(b);
  }

  protected String getTitle2() {
    return "Incoming References";
  }

  public String getNodeText(ReferenceNode node) {
    ValueReference value = node.getObject();
    ArrayContent field = node.getField();
    FrontendSession session = getHeapWalker().getController().getFrontendSession();
    // Roots and nodes without a field are described from the object itself, using the session's
    // class and thread tables. All other nodes are described by their field.
    return !value.isRoot() && field != null
        ? field.describe(value)
        : value.getDescription(session.getClassTable(), session.getThreads()).getText();
  }
}
