/*
 * Builds the menu for a reference graph view from actions owned by the graph's heap-walker object
 * and its controller, arranged in two builder groups split into sections by separators. The layout
 * entries are radio items in one ButtonGroup that populate recreates each time it runs.
 * setSelectedLayout and getSelectedLayout therefore work on the items of the latest populate call,
 * and they need populate to have run at least once. Each populate ends by selecting the circular
 * layout.
 */
package com.zendeno.frontend.heapwalker.references.graph;

import com.ui.toolbar.PopupMenuBuilder;
import com.app.client.ui.TitledMenu;
import com.zendeno.frontend.ui.panel.tools.LayoutAction;
import com.zendeno.frontend.ui.panel.InitializableMenu;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heap.walker.views.objectview.actions.SelectionAction;

import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class GraphViewMenu extends InitializableMenu
{
    private ReferencesGraphView heapWalker;

    /**
     * Holds the radio items of the latest populate call, and it is null until populate has run;
     * both layout accessors depend on it.
     */
    private ButtonGroup layoutGroup;

    public GraphViewMenu(ReferencesGraphView heapWalker)
    {
        this.heapWalker = heapWalker;

        initialize();
    }

    /**
     * Matches by identity against each item's action, so only the exact LayoutAction instance
     * given to a layout item is found. With no match, the current selection stays as it was.
     */
    public void setSelectedLayout(LayoutAction layout)
    {
        Enumeration elements = layoutGroup.getElements();
        while (elements.hasMoreElements())
        {
            JRadioButtonMenuItem item = (JRadioButtonMenuItem) elements.nextElement();
            if (layout == item.getAction())
            {
                layoutGroup.setSelected(item.getModel(), true);
                break;
            }
        }
    }

    /**
     * Returns the action of the selected radio item, or null when none is selected; a ButtonGroup
     * allows at most one selected item.
     */
    public LayoutAction getSelectedLayout()
    {
        Enumeration elements = layoutGroup.getElements();
        while (elements.hasMoreElements())
        {
            JRadioButtonMenuItem item = (JRadioButtonMenuItem) elements.nextElement();
            if (item.isSelected())
                return (LayoutAction) item.getAction();
        }
        return null;
    }

    protected void populate(PopupMenuBuilder builder)
    {
        // This local shadows the field and holds the object returned by getHeapWalker, which
        // supplies most entries; the search action further down is still taken from the field.
        ReferenceGraphView heapWalker = this.heapWalker.getHeapWalker();

        builder.addMenuItem(heapWalker.getContext().getSelectedObjectsAction(), PopupMenuBuilder.FIRST_GROUP);

        ReferenceGraphController controller = heapWalker.getController();

        builder.addMenuItem(controller.getCollectionItemsAction(), PopupMenuBuilder.FIRST_GROUP);
        builder.addMenuItem(controller.getExclusiveRefsAction(), PopupMenuBuilder.FIRST_GROUP);
        builder.addSeparator(PopupMenuBuilder.FIRST_GROUP);

        builder.addMenuItem(heapWalker.getObjectsFilter(), PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(heapWalker.getSelectionPanel(), PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(heapWalker.getInfoPanel(), PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(heapWalker.getExpandAction(), PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        builder.addMenuItem(controller.getPathToGcRootsAction(), PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(controller.getGcRootsAction(), PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        JMenu zoomMenu = new TitledMenu("Zoom");
        zoomMenu.setIcon(FrontendApplication.ZOOM_ICON);
        zoomMenu.add(heapWalker.getZoomInControl());
        zoomMenu.add(heapWalker.getZoomOutControl());
        zoomMenu.add(heapWalker.getFitControl());
        zoomMenu.add(heapWalker.getNavigatorPanel());
        builder.append(zoomMenu, PopupMenuBuilder.SECOND_GROUP);

        JMenu layoutMenu = new TitledMenu("Layout");
        layoutMenu.setIcon(ReferenceGraphView.LAYOUT_ICON);
        // A new group replaces the old one on every populate, so the previous radio items drop out
        // of the layout lookup.
        layoutGroup = new ButtonGroup();
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(heapWalker.getCircularLayout())));
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(heapWalker.getRadialLayout())));
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(heapWalker.getHierarchicalLayout())));
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(heapWalker.getSpringLayout())));
        builder.append(layoutMenu, PopupMenuBuilder.SECOND_GROUP);

        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        SelectionAction selectionAction = controller.getSelectionAction();
        // The check box shares the action's button model, so its checked state follows that model
        // wherever else it is used.
        JMenuItem selection = new JCheckBoxMenuItem(selectionAction);
        selection.setModel(selectionAction.getModel());
        builder.append(selection, PopupMenuBuilder.SECOND_GROUP);

        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(heapWalker.getLinkedPanel(), PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        builder.addMenuItem(this.heapWalker.getSearchAction(), PopupMenuBuilder.SECOND_GROUP);

        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        builder.addMenuItem(heapWalker.getViewModel().getWindow().getViewAction(), PopupMenuBuilder.SECOND_GROUP);

        // Runs after the group is filled, and selects the circular layout each time the menu is
        // rebuilt, whatever was selected before.
        setSelectedLayout(heapWalker.getCircularLayout());
    }
}
