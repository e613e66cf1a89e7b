/*
 * Shows call summaries as rows of a table built by the base panel, and lets the caller read back
 * the chosen rows as an array. onBuild adds a mouse listener after the base panel has built its
 * table. A double click on a row fires a "doubleClick" property change for outside listeners,
 * which then read the current selection through getSelectedNodes.
 */
package com.zendeno.frontend.callgraph.wizard;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.CallSummary;
import com.zendeno.frontend.classbrowser.AbstractObjectPanel;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.views.ViewContext;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

/**
 * Table of the nodes of a call graph, from which the nodes to show are chosen. A double click on
 * a row fires the property "doubleClick".
 */
public class NodeTablePanel extends AbstractObjectPanel<NodeTableModel> {

    public NodeTablePanel(ViewContext parent) {
        super(parent);
        initPanel();
    }

    protected NodeModel createTableModel() {
        return new NodeTableModel(this);
    }

    protected void onBuild() {
        super.onBuild();
        getTable().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // rowAtPoint gives -1 for a click below the last row, so a double click on empty
                // space fires nothing.
                if (e.getClickCount() == 2 && getTable().rowAtPoint(e.getPoint()) >= 0) {
                    // The old and new values differ, so every double click reaches the listeners.
                    firePropertyChange("doubleClick", false, true);
                }
            }
        });
    }

    public void setNodes(ArrayList<CallSummary> nodes) {
        setRows(nodes);
    }

    /**
     * The names of the nodes depend on the aggregation level of the graph.
     */
    public void setAggregation(GroupMode aggregation) {
        getModel().setAggregation(aggregation);
    }

    public void clear() {
        reset();
    }

    public void clearSelection() {
        getTable().clearSelection();
    }

    public void addSelectionListener(ListSelectionListener listener) {
        getTable().getSelectionModel().addListSelectionListener(listener);
    }

    public CallSummary[] getSelectedNodes() {
        JTable table = getTable();
        int[] rows = table.getSelectedRows();
        // With nothing selected this is an empty array, not null.
        CallSummary[] nodes = new CallSummary[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Selected rows are view indices; once the table is sorted, view row 0 may be model
            // row 3, so each index is converted before the lookup.
            nodes[i] = (CallSummary)getModel().getRow(table.convertRowIndexToModel(rows[i]));
        }
        return nodes;
    }
}
