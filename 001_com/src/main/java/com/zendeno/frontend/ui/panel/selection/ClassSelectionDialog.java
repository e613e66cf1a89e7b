/*
 * Shows a modal dialog with the selector model's tree and turns the user's pick into a
 * ClassSelection. Each showing reloads the tree from the model's root and resets the result. OK,
 * or a double-click on a leaf, calls accept, which builds the selection from a package node or a
 * class node, clears the canceled flag and hides the dialog. Callers show the dialog, which
 * blocks, and then read isCanceled and getSelection.
 */
package com.zendeno.frontend.ui.panel.selection;

import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.reply.tree.MethodTreeNode;
import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.ui.panel.TreeSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A modal dialog that picks a class or a package from the package tree of the profiled JVM.
 */
public class ClassSelectionDialog extends JDialog
{
    private final TreeSelector.SelectorModel model;
    private JTree tree;
    /**
     * Starts true, and is reset to true on each showing, so Cancel or the window's close button
     * leave it true; only a completed accept clears it.
     */
    private boolean canceled = true;
    private ClassSelection selection;

    /**
     * The owner is the component, or the window that holds it; it may be null.
     */
    public ClassSelectionDialog(Object owner, TreeSelector.SelectorModel model)
    {
        // With a null window from windowOf, the dialog has no owner window.
        super(windowOf(owner), "Select a class or package", ModalityType.APPLICATION_MODAL);
        this.model = model;
        createContent();
        setSize(400, 500);
        setLocationRelativeTo(getOwner());
    }

    private static Window windowOf(Object owner)
    {
        // A window is used as is, a component gives its window ancestor, which is null if it is
        // not in a window yet, and anything else gives null.
        if (owner instanceof Window)
            return (Window)owner;
        if (owner instanceof Component)
            return SwingUtilities.getWindowAncestor((Component)owner);
        return null;
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    /**
     * The class or package picked when the dialog was closed with OK.
     */
    public ClassSelection getSelection()
    {
        return selection;
    }

    /**
     * Shows or hides the dialog; showing blocks until the user closes it.
     */
    public void onVisibilityChanged(boolean visible)
    {
        setVisible(visible);
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // The reset keeps a result from an earlier showing from being read after this one.
            canceled = true;
            selection = null;
            TreeNode root = model == null ? null : model.getRoot();
            // Without a model or root, an empty placeholder node is shown, so the tree is never
            // given a null root.
            tree.setModel(new DefaultTreeModel(root == null ? new DefaultMutableTreeNode() : root));
        }
        // Because the dialog is application modal, this call blocks on showing until the dialog is
        // hidden again.
        super.setVisible(visible);
    }

    private void createContent()
    {
        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
        // The root stays hidden, so its children appear as the top-level entries.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Only leaves accept on a double-click, so double-clicking a node with children
                // still just expands or collapses it.
                if (e.getClickCount() == 2 && tree.getSelectionPath() != null
                    && ((TreeNode)tree.getSelectionPath().getLastPathComponent()).isLeaf())
                    accept();
            }
        });

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                accept();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JScrollPane(tree), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter in the dialog presses OK.
        getRootPane().setDefaultButton(okButton);
    }

    private void accept()
    {
        TreePath path = tree.getSelectionPath();
        // With nothing selected the dialog stays open and nothing changes.
        if (path == null)
            return;
        Object node = path.getLastPathComponent();
        if (model == null)
            return;
        if (node instanceof PackageTreeNode)
        {
            PackageTreeNode packageNode = (PackageTreeNode)node;
            // A package is selected by its qualified name, and the node itself is kept with the
            // selection.
            selection = new ClassSelection(packageNode.getQualifiedName());
            selection.setPackageNode(packageNode);
        }
        else if (node instanceof MethodTreeNode)
        {
            // A class node carries its class as its signatures, one for each id under which the
            // agent named it; the selection holds them all and names them through the class map.
            ClassInfo[] signatures = ((MethodTreeNode)node).getSignatures();
            // For example, a class node with two signatures gives two INSTANCE objects, one with
            // each signature's id.
            HeapObject[] classes = new HeapObject[signatures.length];
            for (int i = 0; i < classes.length; i++)
                classes[i] = new HeapObject(HeapKind.INSTANCE, signatures[i].getId());
            selection = new ClassSelection(classes, model.getNodeMap());
        }
        else
        {
            // Any other node leaves the dialog open with no selection.
            return;
        }
        // The flag is cleared only after a selection has been built.
        canceled = false;
        setVisible(false);
    }
}
