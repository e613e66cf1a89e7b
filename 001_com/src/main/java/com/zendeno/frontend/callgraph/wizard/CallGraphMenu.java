/*
 * Builds the call graph context menu from a CallGraphActions holder and keeps handles to the two
 * stateful entries it creates. populate places every item in PopupMenuBuilder.SECOND_GROUP, split
 * by separators into sections: selection and expansion, find, the view toggle, a Zoom submenu, a
 * Layout submenu, refresh, display options and the filter. The layout radio items share one
 * ButtonGroup. getSelectedLayout and setSelectedLayout read and write that group by matching each
 * item's action, so populate must have run before either is called.
 */
package com.zendeno.frontend.callgraph.wizard;

import com.app.client.ui.TitledMenu;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.views.callgraph.wizard.actions.ToggleAction;
import com.zendeno.frontend.heapwalker.references.graph.ReferenceGraphView;
import com.zendeno.frontend.ui.panel.tools.LayoutAction;
import com.zendeno.frontend.ui.panel.InitializableMenu;
import com.ui.toolbar.PopupMenuBuilder;

import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class CallGraphMenu extends InitializableMenu {
    private CallGraphActions actions;
    private ButtonGroup layoutGroup;
    private JCheckBoxMenuItem toggleItem;

    /**
     * actions is assigned before initialize() so that it is already set if initialize() builds the
     * menu.
     */
    public CallGraphMenu(CallGraphActions actions) {
        this.actions = actions;
        initialize();
    }

    protected void populate(PopupMenuBuilder menu) {
        menu.addMenuItem(actions.getSelectAllAction(), PopupMenuBuilder.SECOND_GROUP);
        menu.addMenuItem(actions.getDeselectAllAction(), PopupMenuBuilder.SECOND_GROUP);
        menu.addMenuItem(actions.getExpandAllAction(), PopupMenuBuilder.SECOND_GROUP);
        menu.addMenuItem(actions.getCollapseAllAction(), PopupMenuBuilder.SECOND_GROUP);

        menu.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        menu.addMenuItem(actions.getFindAction(), PopupMenuBuilder.SECOND_GROUP);
        menu.addMenuItem(actions.getFindNextAction(), PopupMenuBuilder.SECOND_GROUP);

        menu.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        ToggleAction toggle = actions.getToggleAction();

        toggleItem = new JCheckBoxMenuItem(toggle);
        // The check box takes the toggle action's own button model, so its checked state is the
        // toggle's state rather than one held only by this item.
        toggleItem.setModel(toggle.getModel());
        menu.append(toggleItem, PopupMenuBuilder.SECOND_GROUP);
        menu.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        JMenu zoomMenu = new TitledMenu("Zoom");

        zoomMenu.setIcon(FrontendApplication.ZOOM_ICON);
        zoomMenu.add(actions.getZoomInAction());
        zoomMenu.add(actions.getZoomOutAction());
        zoomMenu.add(actions.getZoomFitAction());
        zoomMenu.add(actions.getZoomResetAction());
        menu.append(zoomMenu, PopupMenuBuilder.SECOND_GROUP);
        menu.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        JMenu layoutMenu = new TitledMenu("Layout");

        layoutMenu.setIcon(ReferenceGraphView.LAYOUT_ICON);
        layoutGroup = new ButtonGroup();
        // JMenu.add returns the item it added, so the same item goes into the ButtonGroup, which
        // keeps at most one layout selected at a time.
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(actions.getRadialLayoutAction())));
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(actions.getTreeLayoutAction())));
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(actions.getCircleLayoutAction())));
        layoutGroup.add(layoutMenu.add(new JRadioButtonMenuItem(actions.getOrganicLayoutAction())));
        menu.append(layoutMenu, PopupMenuBuilder.SECOND_GROUP);
        menu.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        menu.addMenuItem(actions.getRefreshAction(), PopupMenuBuilder.SECOND_GROUP);

        menu.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        menu.addMenuItem(actions.getDisplayActions().getShowLabelsAction(), PopupMenuBuilder.SECOND_GROUP);
        menu.addMenuItem(actions.getDisplayActions().getShowEdgesAction(), PopupMenuBuilder.SECOND_GROUP);

        menu.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        menu.addMenuItem(actions.getDisplayActions().getSearchActions().getFilterAction(), PopupMenuBuilder.SECOND_GROUP);
    }

    /**
     * Walks the group's items in the order they were added and returns the action of the first
     * selected one, or null when none is selected, as in a fresh ButtonGroup. The cast requires
     * each layout action to be a LayoutAction.
     */
    public LayoutAction getSelectedLayout() {
        Enumeration elements = layoutGroup.getElements();

        while (elements.hasMoreElements()) {
            JRadioButtonMenuItem item = (JRadioButtonMenuItem) elements.nextElement();

            if (item.isSelected()) {
                return (LayoutAction) item.getAction();
            }
        }

        return null;
    }

    /**
     * Matches by identity against each item's action; if no item holds the given layout, the
     * current selection is left unchanged.
     */
    public void setSelectedLayout(LayoutAction layout) {
        Enumeration elements = layoutGroup.getElements();

        while (elements.hasMoreElements()) {
            JRadioButtonMenuItem item = (JRadioButtonMenuItem) elements.nextElement();

            if (layout == item.getAction()) {
                layoutGroup.setSelected(item.getModel(), true);
                break;
            }
        }
    }
}
