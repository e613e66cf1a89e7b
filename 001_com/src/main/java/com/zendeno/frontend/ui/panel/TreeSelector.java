/*
 * Selector for a ClassSelection: either one class, or a package shown as "name.*". The button
 * opens a ClassSelectionDialog on the model, unless a SelectorMode takes over the choice.
 * applySelection accepts a selection from outside, checking a package name against the model's
 * package tree through findNode. The dialog is built once and kept, and a new model drops it.
 */
package com.zendeno.frontend.ui.panel;

import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.reply.tree.BaseTreeNode;
import com.zendeno.core.comm.reply.tree.PackageTreeNode;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.frontend.ui.panel.selection.ClassSelectionDialog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._String;

public class TreeSelector extends SelectorPanel
{
    private SelectorModel model;
    private SelectorMode mode;
    
    /**
     * Created by showDialog on first use and reused afterwards. setModel clears it, so the next
     * opening builds a dialog on the new model.
     */
    private ClassSelectionDialog dialog;
    private ClassSelection selection;

    /**
     * findNode searches getRoot for plain names and getArrayRoot for names ending in "[]". The
     * node map is passed to getDisplayName for class names.
     */
    public interface SelectorModel
    {
        PackageTreeNode getRoot();
        PackageTreeNode getArrayRoot();

        Map<Long, ClassInfo> getNodeMap();
    }


    /**
     * When isUsingTree is false, onSubmit calls useDialog instead of opening the dialog here.
     */
    public interface SelectorMode
    {
        boolean isUsingTree();
        void useDialog();
    }


    public TreeSelector(SelectorModel model)
    {
        this.model = model;
    }

    public void clear()
    {
        super.clear();

        selection = null;
    }

    public void setModel(SelectorModel model)
    {
        this.model = model;

        dialog = null; 
    }

    public SelectorModel getModel()
    {
        return model;
    }

    public void setMode(SelectorMode mode)
    {
        this.mode = mode;
    }

    public ClassSelection getSelection()
    {
        return selection;
    }

    public void setSelection(ClassSelection selection)
    {
        // Clearing first means that a null selection, or a package that is not found, leaves the
        // placeholder text instead of an older name.
        clear();
        applySelection(selection, true);
    }

    public boolean applySelection(ClassSelection selection, boolean update)
    {
        // The selection is stored before it is checked, so getSelection returns it even when false
        // comes back.
        this.selection = selection;
        if (selection == null)
            return true;

        // A class selection is always accepted. A package is accepted only if its name leads to a
        // PackageTreeNode. With update false the text is left alone, so a caller can check a
        // selection without showing it.
        if (selection.isClassSelection())
        {
            if (update)
                setText(selection.getClasses()[0].getDisplayName(model == null ? null : model.getNodeMap()));
            return true;
        }
        else if (selection.isPackageSelection())
        {
            String name = selection.getPackageName();
            BaseTreeNode node = findNode(name);
            if (node != null && node instanceof PackageTreeNode)
            {
                if (update)
                {
                    // The package "java.util" is shown as "java.util.*".
                    String label = name + ".*";
                    setText(label);
                }
                return true;
            }
        }

        return false;
    }

    protected void onSubmit()
    {
        // With no mode, or while the mode uses the tree, the dialog here is opened.
        if (mode != null)
        {
            if (mode.isUsingTree())
                showDialog();
            else
                mode.useDialog();
        }
        else
        {
            showDialog();
        }
    }

    private void showDialog()
    {
        if (dialog == null)
            dialog = new ClassSelectionDialog(getPopupWindow(), model);
        dialog.setVisible(true);

        // Cancelling keeps the previous selection and text.
        if (dialog.isCanceled())
            return;

        // Unlike applySelection, this path takes a package without looking for it in the tree, and
        // an empty package name leaves the text as it was.
        selection = dialog.getSelection();

        if (selection != null)
        {
            if (selection.isClassSelection())
            {
                setText(selection.getClasses()[0].getDisplayName(model.getNodeMap()));
            }
            else if (selection.isPackageSelection())
            {
                String name = selection.getPackageName();
                if (name != null && name.length() > 0)
                    setText(name + ".*");
            }
        }
    }

    // Search strings are dotted names like x.y.Z
    public BaseTreeNode findNode(String name)
    {
        if (model == null)
            return null;

        // Each "[]" becomes "[ ]" before matching, so the search compares against names written
        // with the blank. A name ending in it searches the array root.
        name = _String.replace(name, "[]", "[ ]");

        PackageTreeNode root;
        if (name.endsWith("[ ]"))
            root = model.getArrayRoot();
        else
            root = model.getRoot();

        // The name is split on dots into one part per tree level. "java.util.Map" walks root →
        // "java" → "util" → "Map". A name without dots searches only the root's children.
        return findChild(root, new LinkedList<String>(Arrays.asList(name.split("\\."))));
    }


    /**
     * Consumes the list as it descends. At each level the first child whose name equals the next
     * part is followed, and null comes back as soon as some part has no match.
     */
    private BaseTreeNode findChild(BaseTreeNode parent, LinkedList<String> remaining)
    {
        String nextChild = remaining.removeFirst();
        int n = parent.getChildCount();
        for (int i = 0; i < n; i ++)
        {
            BaseTreeNode node = (BaseTreeNode)parent.getChildAt(i);
            if (node.getName().equals(nextChild))
            {
                if (remaining.size() == 0)
                    return node;

                return findChild(node, remaining);
            }
        }

        return null;
    }


    public void setValue(Object value)
    {
        // The value must be a ClassSelection or null, or the cast fails.
        setSelection((ClassSelection)value);
    }


    public Object getValue()
    {
        return getSelection();
    }
}
