package com.ui.toolkit.components.treetable;

import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * A tree whose rows can show values in columns. The columns and their header live in a value
 * table that is never shown itself; its header becomes the column header of the enclosing scroll
 * pane. The first column holds the tree and has the model index -1; the columns of
 * createColumnModel() follow it. The cell renderer of createCellRenderer() paints a row's values
 * under the columns; without one, the tree cell renderer paints the rows as in a plain tree.
 */
public class TreeTable extends JTree {

    private static final int TREE_COLUMN_WIDTH = 40;

    private JTable table;
    private TreeTableCellRenderer treeRenderer;

    public TreeTable(TreeModel model) {
        super(model);
        createComponents();
        configureTable();
        installListeners();
    }

    /**
     * The value table that holds the columns, their renderers and the header.
     */
    public JTable getTable() {
        return table;
    }

    /**
     * The renderer that paints the rows as table rows, or null if the rows are painted by the
     * tree cell renderer alone.
     */
    public TreeTableCellRenderer getTreeRenderer() {
        return treeRenderer;
    }

    protected void createComponents() {
        TableColumnModel columnModel = createColumnModel();
        // The tree column has no header text and no model index, so a click on it sorts nothing.
        TableColumn treeColumn = new TableColumn(-1, TREE_COLUMN_WIDTH);
        columnModel.addColumn(treeColumn);
        columnModel.moveColumn(columnModel.getColumnCount() - 1, 0);

        table = new JTable(new DefaultTableModel(), columnModel);
        table.setAutoCreateColumnsFromModel(false);

        TreeCellRenderer baseRenderer = createTreeCellRenderer();
        treeRenderer = createCellRenderer(this, baseRenderer);
        setCellRenderer(treeRenderer != null ? treeRenderer : baseRenderer);
    }

    protected void configureTable() {
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setReorderingAllowed(false);
        setRootVisible(false);
        setShowsRootHandles(true);
        setRowHeight(table.getRowHeight());
    }

    protected void installListeners() {
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {
                columnsChanged();
            }

            public void columnRemoved(TableColumnModelEvent e) {
                columnsChanged();
            }

            public void columnMoved(TableColumnModelEvent e) {
                if (e.getFromIndex() != e.getToIndex()) {
                    columnsChanged();
                }
            }

            public void columnMarginChanged(ChangeEvent e) {
                columnsChanged();
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
    }

    /**
     * The columns after the tree column; their model indices select the row values they show.
     */
    protected TableColumnModel createColumnModel() {
        return new DefaultTableColumnModel();
    }

    protected TreeCellRenderer createTreeCellRenderer() {
        return new DefaultTreeCellRenderer();
    }

    /**
     * @return the renderer of the table rows, or null to paint the rows with the base renderer
     */
    protected TreeTableCellRenderer createCellRenderer(TreeTable model, TreeCellRenderer baseRenderer) {
        return null;
    }

    public void addNotify() {
        super.addNotify();
        // Like a JTable, the tree shows the header of its columns above the scroll pane.
        Container parent = getParent();
        if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) parent.getParent();
            if (scrollPane.getViewport().getView() == this) {
                scrollPane.setColumnHeaderView(table.getTableHeader());
            }
        }
    }

    /**
     * Rows are as wide as the columns, so their sizes change with them. A font change is the
     * property on which the tree UI measures its rows again.
     */
    private void columnsChanged() {
        firePropertyChange("font", null, getFont());
        repaint();
    }
}
