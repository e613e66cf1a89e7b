package com.ui.toolkit.components.treetable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;

/**
 * Paints a row of a {@link TreeTable} as a table row: the node icon in the tree column and the
 * row values under the other columns, each with its column's cell renderer. A node whose row
 * values are no array is painted by the base tree cell renderer.
 */
public abstract class TreeTableCellRenderer extends JComponent implements TreeCellRenderer {

    private final TreeTable treeTable;
    private final TreeCellRenderer baseRenderer;
    private final CellRendererPane rendererPane = new CellRendererPane();
    private final JLabel iconLabel = new JLabel();

    private Icon expandedIcon;
    private Icon collapsedIcon;
    private Icon leafIcon;

    private JTree tree;
    private Object node;
    private Object[] values;
    private boolean selected;
    private boolean hasFocus;
    private int row;

    public TreeTableCellRenderer(TreeTable treeTable, TreeCellRenderer baseRenderer) {
        this.treeTable = treeTable;
        this.baseRenderer = baseRenderer;
        add(rendererPane);
    }

    public void setExpandedIcon(Icon expandedIcon) {
        this.expandedIcon = expandedIcon;
    }

    public void setCollapsedIcon(Icon collapsedIcon) {
        this.collapsedIcon = collapsedIcon;
    }

    public void setLeafIcon(Icon leafIcon) {
        this.leafIcon = leafIcon;
    }

    public JTable getTable() {
        return treeTable.getTable();
    }

    /**
     * The values of the node's row, indexed by the model index of the columns, or any other
     * object for a node that is painted as in a plain tree.
     */
    public abstract Object getRowValues(Object node, JTree tree);

    /**
     * Turns the row value of a column into the value that the column's renderer shows.
     */
    protected Object editValue(JTree tree, Object node, int column, Object value) {
        return value;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Object rowValues = getRowValues(value, tree);
        if (!(rowValues instanceof Object[])) {
            return baseRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
        this.tree = tree;
        this.node = value;
        this.values = (Object[]) rowValues;
        this.selected = selected;
        this.hasFocus = hasFocus;
        this.row = row;
        iconLabel.setIcon(leaf ? leafIcon : expanded ? expandedIcon : collapsedIcon);
        return this;
    }

    public Dimension getPreferredSize() {
        return new Dimension(getTable().getColumnModel().getTotalColumnWidth(), tree == null ? getTable().getRowHeight() : tree.getRowHeight());
    }

    /**
     * The row starts at its indentation within the tree, so each column is painted shifted left
     * by that much to stand under its header.
     */
    protected void paintComponent(Graphics g) {
        JTable table = getTable();
        TableColumnModel columnModel = table.getColumnModel();
        int height = getHeight();
        int columnX = -getX();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            int width = column.getWidth();
            int modelIndex = column.getModelIndex();
            if (modelIndex < 0) {
                int iconX = Math.max(0, columnX);
                rendererPane.paintComponent(g, iconLabel, this, iconX, 0, Math.max(0, columnX + width - iconX), height, true);
            } else {
                Object value = modelIndex < values.length ? values[modelIndex] : null;
                value = editValue(tree, node, modelIndex, value);
                TableCellRenderer renderer = column.getCellRenderer();
                if (renderer == null) {
                    renderer = table.getDefaultRenderer(value == null ? Object.class : value.getClass());
                }
                Component component = renderer.getTableCellRendererComponent(table, value, selected, hasFocus && i == 1, row, i);
                rendererPane.paintComponent(g, component, this, columnX, 0, width, height, true);
            }
            columnX += width;
        }
        rendererPane.removeAll();
    }
}
