/*
 * A list panel of tracked classes and packages that grows only through a class-selection dialog.
 * The static factory turns a dialog selection into a tracked package or a tracked class, and the
 * tracker selection panel calls it too. The dialog is built on the first add and kept for later
 * adds. A new item that the list already contains is dropped rather than added twice.
 */
package com.zendeno.frontend.classtracker.options;

import com.app.client.ui.ItemListPanel;
import com.app.client.ui.PopupWindow;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedClass;
import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedItemBase;
import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedPackage;
import com.zendeno.frontend.ui.panel.TreeSelector;
import com.zendeno.frontend.ui.panel.selection.ClassSelectionDialog;

import java.awt.Component;

import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class AddTrackedItemAction extends ItemListPanel<TrackedItemBase>
{
    private ClassSelectionDialog addDialog;
    private TreeSelector.SelectorModel host;


    /**
     * For a package selection the name comes from the first selected node, resolved through the
     * host's node map, so at least one node must be selected. Any other selection becomes a class
     * named by the selection's class name.
     */
    public static TrackedItemBase createTrackedItem(ClassSelection viewOptions, TreeSelector.SelectorModel host)
    {
        TrackedItemBase trackedItem;
        if (viewOptions.isPackage())
        {
            trackedItem = new TrackedPackage();
            trackedItem.setName(viewOptions.getSelectedNodes()[0].getPackageName(host.getNodeMap()));
        }
        else
        {
            trackedItem = new TrackedClass();
            trackedItem.setName(viewOptions.getClassName());
        }
        return trackedItem;
    }


    public AddTrackedItemAction(Component host, TreeSelector.SelectorModel model)
    {
        super(host);
        this.host = model;
    }


    protected ListCellRenderer createCellRenderer()
    {
        return new TrackedItemRenderer();
    }


    protected String getDialogTitle()
    {
        return "Add a class or package";
    }


    protected void showAddDialog()
    {
        // The dialog is owned by the enclosing PopupWindow and is reused on every later add.
        if (addDialog == null)
            addDialog = new ClassSelectionDialog(findOwnerWindow(), host);

        // isCanceled and getSelection are read as soon as setVisible returns, so the dialog's
        // result is expected to be ready by then.
        addDialog.setVisible(true);
        if (addDialog.isCanceled())
            return;

        ClassSelection viewOptions = addDialog.getSelection();
        TrackedItemBase trackedItem = createTrackedItem(viewOptions, host);
        if (getItems().contains(trackedItem))
            return;

        addItem(trackedItem);
    }


    private PopupWindow findOwnerWindow()
    {
        // Gives null when this panel has no PopupWindow ancestor.
        return (PopupWindow)SwingUtilities.getAncestorOfClass(PopupWindow.class, this);
    }
}
