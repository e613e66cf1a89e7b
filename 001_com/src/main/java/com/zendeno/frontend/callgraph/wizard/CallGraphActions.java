/*
 * Creates the Swing actions of one call graph window, which its menu and toolbar share, and hands
 * them out through getters. Each action is a thin wrapper. Most of them forward to the
 * CallGraphPanel given at construction, which changes the shown nodes, selection, zoom, layout or
 * drawing. Find also opens a dialog, and Refresh goes to the CallGraphFrame, which asks the
 * snapshot for the graph again. DisplayActions and SearchActions are inner classes, so their
 * actions reach the same panel and frame as the outer ones.
 */
package com.zendeno.frontend.callgraph.wizard;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.tools.LayoutAction;
import com.zendeno.frontend.views.callgraph.wizard.actions.ToggleAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * The actions of a call graph window, which its popup menu and toolbar show.
 */
public class CallGraphActions {
    /**
     * The anonymous actions read these fields when they fire. The frame is the parent of the
     * dialogs and handles Refresh; the panel does everything else.
     */
    private CallGraphFrame frame;
    private CallGraphPanel panel;

    private Action selectAllAction;
    private Action deselectAllAction;
    private Action expandAllAction;
    private Action collapseAllAction;
    private Action findAction;
    private Action findNextAction;
    private ToggleAction toggleAction;
    private Action zoomInAction;
    private Action zoomOutAction;
    private Action zoomFitAction;
    private Action zoomResetAction;
    private LayoutAction radialLayoutAction;
    private LayoutAction treeLayoutAction;
    private LayoutAction circleLayoutAction;
    private LayoutAction organicLayoutAction;
    private Action refreshAction;
    private DisplayActions displayActions;

    CallGraphActions(CallGraphFrame frame, CallGraphPanel panel) {
        this.frame = frame;
        this.panel = panel;
        createActions();
    }

    private void createActions() {
        selectAllAction = new GraphAction("Select All", "Select all nodes") {
            public void actionPerformed(ActionEvent e) {
                panel.selectAll();
            }
        };
        deselectAllAction = new GraphAction("Deselect All", "Clear the selection") {
            public void actionPerformed(ActionEvent e) {
                panel.deselectAll();
            }
        };
        expandAllAction = new GraphAction("Expand All", "Add the callers and callees of all shown nodes") {
            public void actionPerformed(ActionEvent e) {
                panel.expandAll();
            }
        };
        collapseAllAction = new GraphAction("Collapse All", "Show only the nodes that the graph was created with and their calls") {
            public void actionPerformed(ActionEvent e) {
                panel.collapseAll();
            }
        };
        findAction = new GraphAction("Find", "Select the next node whose name contains a text") {
            public void actionPerformed(ActionEvent e) {
                // showInputDialog returns null when the dialog is cancelled, so only an entered
                // text is searched. An empty text makes find return false, so it also shows the
                // message.
                String text = JOptionPane.showInputDialog(frame, "Find node:", "Find", JOptionPane.QUESTION_MESSAGE);
                if (text != null && !panel.find(text, false)) {
                    FrontendApplication.showMessage(frame, "No node contains \"" + text + "\".", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        };
        findNextAction = new GraphAction("Find Next", "Select the next node that matches the last search") {
            public void actionPerformed(ActionEvent e) {
                // Unlike Find, this shows no message when nothing matches or when there has been
                // no earlier search; the panel's result is ignored.
                panel.findNext();
            }
        };
        // Starts unselected, as the panel does not show the values until it is told to. When on,
        // every box grows to two text lines.
        toggleAction = new ToggleAction("Show Times", "Show the times and invocation counts in the nodes", false) {
            protected void toggled(boolean selected) {
                panel.setShowValues(selected);
            }
        };
        zoomInAction = new GraphAction("Zoom In", "Zoom in on the graph") {
            public void actionPerformed(ActionEvent e) {
                panel.zoomIn();
            }
        };
        zoomOutAction = new GraphAction("Zoom Out", "Zoom out of the graph") {
            public void actionPerformed(ActionEvent e) {
                panel.zoomOut();
            }
        };
        zoomFitAction = new GraphAction("Fit Content", "Zoom so that the whole graph is visible") {
            public void actionPerformed(ActionEvent e) {
                panel.fitContent();
            }
        };
        zoomResetAction = new GraphAction("Original Size", "Show the graph without zoom") {
            public void actionPerformed(ActionEvent e) {
                panel.resetZoom();
            }
        };
        // Each layout action gets the panel, which is a LayoutAction.LayoutListener and lays out
        // the shown nodes again by the action's type in onLayoutChanged.
        radialLayoutAction = new LayoutAction(panel, LayoutAction.RADIAL);
        treeLayoutAction = new LayoutAction(panel, LayoutAction.HIERARCHICAL);
        circleLayoutAction = new LayoutAction(panel, LayoutAction.CIRCULAR);
        organicLayoutAction = new LayoutAction(panel, LayoutAction.ORGANIC);
        refreshAction = new GraphAction("Refresh", "Calculate the call graph again with the same options") {
            public void actionPerformed(ActionEvent e) {
                // Refresh goes to the frame, not the panel. The frame sends a new request with the
                // wizard's options, and the panel then takes the reply's data and keeps the shown
                // nodes that are still in it.
                frame.refresh();
            }
        };
        // Built last. As an inner class it uses this instance's panel and frame, and so does the
        // SearchActions it creates.
        displayActions = new DisplayActions();
    }

    public Action getSelectAllAction() {
        return selectAllAction;
    }

    public Action getDeselectAllAction() {
        return deselectAllAction;
    }

    public Action getExpandAllAction() {
        return expandAllAction;
    }

    public Action getCollapseAllAction() {
        return collapseAllAction;
    }

    public Action getFindAction() {
        return findAction;
    }

    public Action getFindNextAction() {
        return findNextAction;
    }

    public ToggleAction getToggleAction() {
        return toggleAction;
    }

    public Action getZoomInAction() {
        return zoomInAction;
    }

    public Action getZoomOutAction() {
        return zoomOutAction;
    }

    public Action getZoomFitAction() {
        return zoomFitAction;
    }

    public Action getZoomResetAction() {
        return zoomResetAction;
    }

    public LayoutAction getRadialLayoutAction() {
        return radialLayoutAction;
    }

    public LayoutAction getTreeLayoutAction() {
        return treeLayoutAction;
    }

    public LayoutAction getCircleLayoutAction() {
        return circleLayoutAction;
    }

    public LayoutAction getOrganicLayoutAction() {
        return organicLayoutAction;
    }

    public Action getRefreshAction() {
        return refreshAction;
    }

    public DisplayActions getDisplayActions() {
        return displayActions;
    }

    /**
     * Base of the plain actions: it sets the menu text and the tooltip text (SHORT_DESCRIPTION)
     * from its two arguments, so subclasses only supply actionPerformed.
     */
    private abstract static class GraphAction extends ButtonAction {
        GraphAction(String name, String description) {
            putValue(NAME, name);
            putValue(SHORT_DESCRIPTION, description);
        }
    }

    /**
     * What the graph shows of its nodes and calls.
     */
    public class DisplayActions {
        private ToggleAction showLabelsAction;
        private ToggleAction showEdgesAction;
        private SearchActions searchActions = new SearchActions();

        DisplayActions() {
            // Both toggles start selected, matching the panel, which draws labels and calls by
            // default.
            showLabelsAction = new ToggleAction("Show Labels", "Show the names of the nodes", true) {
                protected void toggled(boolean selected) {
                    panel.setShowLabels(selected);
                }
            };
            showEdgesAction = new ToggleAction("Show Calls", "Show the calls between the nodes", true) {
                protected void toggled(boolean selected) {
                    panel.setShowEdges(selected);
                }
            };
        }

        public ToggleAction getShowLabelsAction() {
            return showLabelsAction;
        }

        public ToggleAction getShowEdgesAction() {
            return showEdgesAction;
        }

        public SearchActions getSearchActions() {
            return searchActions;
        }
    }

    /**
     * Limits the shown nodes to those whose names contain a text.
     */
    public class SearchActions {
        /**
         * This field initializer runs when the enclosing DisplayActions is created inside
         * createActions, so frame and panel are already set by then.
         */
        private Action filterAction = new GraphAction("Filter Nodes", "Show only the nodes whose names contain a text") {
            public void actionPerformed(ActionEvent e) {
                // The dialog starts with the current filter, which the panel keeps in lower case.
                // The cast is needed because this overload of showInputDialog returns Object.
                String text = (String)JOptionPane.showInputDialog(frame, "Show nodes containing (empty for all):", "Filter Nodes",
                    JOptionPane.QUESTION_MESSAGE, null, null, panel.getFilter());
                // Cancelling leaves the filter as it is. Trimming means a text of only spaces
                // clears the filter and shows all shown nodes again.
                if (text != null) {
                    panel.setFilter(text.trim());
                }
            }
        };

        public Action getFilterAction() {
            return filterAction;
        }
    }
}
