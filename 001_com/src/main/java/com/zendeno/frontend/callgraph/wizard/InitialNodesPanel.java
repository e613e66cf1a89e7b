package com.zendeno.frontend.callgraph.wizard;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.CallSummary;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.views.ViewContext;
import com.zendeno.frontend.settings.NamedStep;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InitialNodesPanel extends NamedStep {
    /**
     * This yields the fully qualified name of InitialNodesPanel.
     */
    private static final String CLASS_NAME = InitialNodesPanel[].class.getComponentType().getName();

    private static final String DESCRIPTION =
            "Initially, a number of selected nodes as well as their " +
            "incoming and outgoing calls will be displayed in the " +
            "graph. You can later expand the graphs and add other " +
            "nodes.\n";

    private NodeTablePanel nodeTable;

    /**
     This class creates a panel for selecting the initially
     displayed nodes of the call graph.

     @param wizard          the owning call graph wizard
     */
    public InitialNodesPanel(CallGraphWizard wizard) {
        super(wizard, CLASS_NAME);
        initLayout();
    }

    /**
     Processes ActionEvents. The final action of the wizard is
     only allowed if the number of selected nodes is at least one.

     @param event       the event to be processed
     */
    public void actionPerformed(ActionEvent event) {
        // Finishing with no selected node shows a warning and stops there. All other events, and
        // finishing with a selection, go to the base class.
        if (event.getSource() == actionButton && getSelectedNodes().length == 0) {
            FrontendApplication.showMessage(getParentWindow(), "Please select one or more nodes.", JOptionPane.WARNING_MESSAGE);
        }
        else {
            super.actionPerformed(event);
        }
    }

    /**
     This method resets the selected methods.

     @param  focus    <code>true</code> to hide the back button
     */
    public void resetSelection(boolean focus) {
        nodeTable.clearSelection();
        // When focus is true the back button is hidden, so the page cannot step back to the
        // options page.
        backButton.setVisible(!focus);
    }

    /**
     This method returns the methods selected in the methods
     selection panel.

     @return            selected methods
     */
    public CallSummary[] getSelectedNodes() {
        return nodeTable.getSelectedNodes();
    }

    /**
     This method shows the specified graph nodes in this panel.

     @param nodes       the graph nodes
     @param aggregation the aggregation level
     */
    public void showNodes(Map<Long, CallSummary> nodes, GroupMode aggregation) {
        // The aggregation level must be set before the nodes are loaded, because the table
        // resolves node names with it.
        nodeTable.setAggregation(aggregation);
        nodeTable.clear();
        nodeTable.refresh();
        nodeTable.setNodes(new ArrayList<CallSummary>(nodes.values()));
        // After new nodes are loaded, finishing stays disabled until a node is selected.
        actionButton.setEnabled(false);
    }

    protected void layoutComponents(GridBagConstraints constraints) {
        addDescription(DESCRIPTION, constraints);

        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(nodeTable, constraints);

        // This leaves the constraints on the next row at natural size for anything added after
        // this method.
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.NONE;
    }

    protected String getTitle() {
        return "Select the initially displayed nodes";
    }

    protected boolean isSummaryVisible() {
        return false;
    }

    protected void createComponents() {
        super.createComponents();

        nextButton.setVisible(false);
        // This is the last page, so it has no next button. The action button starts enabled, and
        // showNodes disables it again once nodes arrive.
        actionButton.setEnabled(true);

        // This cast assumes the owner is a CallGraphWizard with its frame already set.
        nodeTable = new NodeTablePanel((ViewContext) ((CallGraphWizard) getOwner()).getFrame().getViewContext());
    }

    protected void addListeners() {
        super.addListeners();

        nodeTable.addSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                actionButton.setEnabled(nodeTable.getSelectedNodes().length > 0);
            }
        });

        nodeTable.addPropertyChangeListener("doubleClick", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // A double-click calls the wizard's next() directly. The empty-selection check in
                // actionPerformed is not applied on this path.
                getOwner().next();
            }
        });
    }

    private Window getParentWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }
}
