/*
 * Shows the nodes of an existing call graph reply in a NodeTablePanel so the user can pick nodes
 * to add to the current graph. showGraph loads the table from the reply's objects by id, or only
 * clears the selection when the same reply instance is shown again. The Add button is enabled only
 * while at least one node is selected, and a double click in the table goes to onDoubleClick.
 */
package com.zendeno.frontend.callgraph.wizard;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.messages.MapReply;
import com.zendeno.core.heap.CallSummary;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.views.ViewContext;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.classbrowser.AbstractOptionsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MethodSelectionPanel extends AbstractOptionsPanel {
    private static final String HELP_ID = "zendeno.views.cpu.graph.methodSelection";

    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;

    private NodeTablePanel nodeTable;
    private MapReply graph;

    public MethodSelectionPanel(SessionWindow window, String title) {
        super(window, title);
    }

    public void showGraph(MapReply graph, GroupMode aggregation) {
        // Identity check: showing the same reply again keeps the loaded rows and only drops the
        // selection, while a different reply reloads the table.
        if (this.graph == graph) {
            nodeTable.clearSelection();
        }
        else {
            // The aggregation level is set and the table is cleared and refreshed before the new
            // nodes are loaded.
            nodeTable.setAggregation(aggregation);
            this.graph = graph;
            nodeTable.clear();
            nodeTable.refresh();
            nodeTable.setNodes(new ArrayList<CallSummary>(graph.getObjectsById().values()));
            // Freshly loaded rows have no selection, so Add starts disabled until the selection
            // listener turns it on.
            getAddButton().setEnabled(false);
        }
    }

    public CallSummary[] getSelectedNodes() {
        return nodeTable.getSelectedNodes();
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected String getBorderTitle() {
        return null;
    }

    protected int getPreferredWidth() {
        return WIDTH;
    }

    protected int getPreferredHeight() {
        return HEIGHT;
    }

    protected boolean hasBorder() {
        return false;
    }

    /**
     * nodeTable is created here, so this must run before layoutComponents attaches listeners to it
     * and before createContentPanel adds it.
     */
    protected void initComponents() {
        super.initComponents();

        FrontendSession session = getContext().getFrontend();
        nodeTable = new NodeTablePanel((ViewContext) session.getView(FrontendHolder.class));
    }

    protected void layoutComponents() {
        super.layoutComponents();

        nodeTable.addSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                getAddButton().setEnabled(nodeTable.getSelectedNodes().length > 0);
            }
        });

        nodeTable.addPropertyChangeListener("doubleClick", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                onDoubleClick();
            }
        });
    }

    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.anchor = GridBagConstraints.WEST;
        // A 3 pixel gap separates the label from the table; it is reset to 0 before the table is
        // added.
        constraints.insets.bottom = 3;
        panel.add(new JLabel("Add one or more nodes to the current call graph:"), constraints);

        constraints.insets.bottom = 0;
        constraints.gridy++;
        // The table row takes all spare space in both directions.
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(nodeTable, constraints);

        return panel;
    }
}
