// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

/**
 * A JTable over a {@link TreeTableModel}. The expandable column indents each row by its level and
 * shows an expand handle before rows that have children; pressing the handle expands or collapses
 * the row.
 */
public class TreeTable extends JTable {

    /** The width of one level of indentation and of the expand handle. */
    private static final int INDENT = 16;
    private static final int HANDLE_SIZE = 8;

    private int expandableColumn = 0;
    private boolean selectRowWhenToggling;

    public TreeTable(TableModel model) {
        super(model);
    }

    public TableModel getTreeTableModel() {
        return getModel();
    }

    /**
     * The row shown at the index, or null if there is none or the model is no tree.
     */
    public Row getRowAt(int row) {
        TableModel model = getModel();
        return model instanceof TreeTableModel ? ((TreeTableModel<?>) model).getRowAt(row) : null;
    }

    public int getRowIndex(Row row) {
        TableModel model = getModel();
        return model instanceof TreeTableModel ? ((TreeTableModel<?>) model).getRowIndex(row) : -1;
    }

    /**
     * Sets the model index of the column that shows the tree; -1 shows none.
     */
    public void setExpandableColumn(int column) {
        expandableColumn = column;
        repaint();
    }

    public int getExpandableColumnViewIndex() {
        return expandableColumn < 0 ? -1 : convertColumnIndexToView(expandableColumn);
    }

    /**
     * Whether rows at level 0 get an expand handle.
     */
    public boolean getShowsRootHandles() {
        return true;
    }

    public void setSelectRowWhenToggling(boolean selectRowWhenToggling) {
        this.selectRowWhenToggling = selectRowWhenToggling;
    }

    public void addTreeExpansionListener(TreeExpansionListener listener) {
        listenerList.add(TreeExpansionListener.class, listener);
    }

    /**
     * Expands the row if it is collapsed and collapses it otherwise. Returns false, changing
     * nothing, for a row without children or one that is not shown.
     */
    public boolean toggleRow(Row row) {
        int index = getRowIndex(row);
        if (index < 0 || !hasChildren(row)) {
            return false;
        }
        boolean expand = !((Expandable) row).isExpanded();
        ((TreeTableModel<?>) getModel()).setExpanded(index, expand);

        LinkedList<Object> path = new LinkedList<Object>();
        for (Row node = row; node != null; node = node.getParent()) {
            path.addFirst(node);
        }
        TreeExpansionEvent event = new TreeExpansionEvent(this, new TreePath(path.toArray()));
        for (TreeExpansionListener listener : listenerList.getListeners(TreeExpansionListener.class)) {
            if (expand) {
                listener.treeExpanded(event);
            } else {
                listener.treeCollapsed(event);
            }
        }

        if (selectRowWhenToggling) {
            changeSelection(index, Math.max(0, getExpandableColumnViewIndex()), false, false);
        }
        return true;
    }

    /**
     * Whether the point lies on the expand handle of a row.
     */
    public boolean isOnExpandIcon(Point point) {
        int row = rowAtPoint(point);
        int column = columnAtPoint(point);
        if (row < 0 || column < 0 || column != getExpandableColumnViewIndex()) {
            return false;
        }
        Row rowObject = getRowAt(row);
        if (!hasHandle(rowObject)) {
            return false;
        }
        int x = point.x - getCellRect(row, column, false).x - handleOffset(rowObject);
        return x >= 0 && x < INDENT;
    }

    protected void processMouseEvent(MouseEvent e) {
        handleMouseEvent(e);
        // Consumed events still reach the listeners; the table's own UI ignores them.
        super.processMouseEvent(e);
    }

    /**
     * A press on an expand handle toggles the row and is consumed, so that it neither selects nor
     * starts editing. The presses of a double click each toggle; later presses are left alone.
     */
    protected void handleMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() <= 2
                && SwingUtilities.isLeftMouseButton(e) && isOnExpandIcon(e.getPoint())) {
            if (toggleRow(getRowAt(rowAtPoint(e.getPoint())))) {
                e.consume();
            }
        }
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            Border border = jComponent.getBorder();
            // A renderer shared between columns may still carry the indentation of a tree cell.
            if (border instanceof TreeBorder) {
                border = ((TreeBorder) border).inner;
            }
            Row rowObject = column == getExpandableColumnViewIndex() ? getRowAt(row) : null;
            if (rowObject != null) {
                border = new TreeBorder(border, rowObject);
            }
            if (border != jComponent.getBorder()) {
                jComponent.setBorder(border);
            }
        }
        return component;
    }

    /**
     * A column's own editor comes first; otherwise the editor that {@link CellEditorManager}
     * holds for the column class and the cell's context, then the table's default.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        TableColumn tableColumn = getColumnModel().getColumn(column);
        if (tableColumn.getCellEditor() != null) {
            return tableColumn.getCellEditor();
        }
        TableModel model = getModel();
        int modelColumn = convertColumnIndexToModel(column);
        EditorContext context = model instanceof TreeTableModel
                ? ((TreeTableModel<?>) model).getEditorContextAt(row, modelColumn) : null;
        CellEditor editor = CellEditorManager.getEditor(model.getColumnClass(modelColumn), context);
        if (editor instanceof TableCellEditor) {
            return (TableCellEditor) editor;
        }
        return super.getCellEditor(row, column);
    }

    /**
     * Stores the edited value. If the row refuses it with an IllegalArgumentException, the editor
     * stays open and EditingNotStoppedException is thrown.
     */
    public void editingStopped(ChangeEvent e) {
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            try {
                setValueAt(editor.getCellEditorValue(), editingRow, editingColumn);
            } catch (IllegalArgumentException exception) {
                throw new EditingNotStoppedException(exception.getMessage(), exception);
            }
            removeEditor();
        }
    }

    private static boolean hasChildren(Row row) {
        return row instanceof Expandable && !((Expandable) row).getChildren().isEmpty();
    }

    private boolean hasHandle(Row row) {
        return hasChildren(row) && (getShowsRootHandles() || row.getLevel() > 0);
    }

    /** The x offset of the handle slot within the cell. */
    private int handleOffset(Row row) {
        return (getShowsRootHandles() ? row.getLevel() : row.getLevel() - 1) * INDENT;
    }

    /**
     * Indents a tree cell and paints its expand handle in the indentation.
     */
    private class TreeBorder implements Border {

        final Border inner;
        private final int indent;
        private final int handleOffset;
        private final boolean handle;
        private final boolean expanded;

        TreeBorder(Border inner, Row row) {
            this.inner = inner;
            handleOffset = handleOffset(row);
            indent = handleOffset + INDENT;
            handle = hasHandle(row);
            expanded = handle && ((Expandable) row).isExpanded();
        }

        public Insets getBorderInsets(Component c) {
            Insets insets = inner == null ? new Insets(0, 0, 0, 0) : inner.getBorderInsets(c);
            insets.left += indent;
            return insets;
        }

        public boolean isBorderOpaque() {
            return false;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            if (inner != null) {
                inner.paintBorder(c, g, x + indent, y, width - indent, height);
            }
            if (handle) {
                int left = x + handleOffset + (INDENT - HANDLE_SIZE) / 2;
                int top = y + (height - HANDLE_SIZE) / 2;
                int middle = HANDLE_SIZE / 2;
                g.setColor(c.getForeground());
                g.drawRect(left, top, HANDLE_SIZE, HANDLE_SIZE);
                g.drawLine(left + 2, top + middle, left + HANDLE_SIZE - 2, top + middle);
                if (!expanded) {
                    g.drawLine(left + middle, top + 2, left + middle, top + HANDLE_SIZE - 2);
                }
            }
        }
    }
}
