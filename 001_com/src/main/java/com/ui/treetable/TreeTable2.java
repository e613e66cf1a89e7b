/*
 * A tree table that takes its model, columns and settings from a controller and tells it when rows
 * expand or collapse and when editing ends. The constructor picks the selection model by the
 * controller's locking flag and, when double-click mode is on, rewires keyboard navigation to move
 * by rows. In double-click row-selection mode, changeSelection refuses changes while selection is
 * suspended or locked, and isLockedSelection exposes the same test to LockingSelectionModel.
 * selectRow expands collapsed ancestors before selecting, and handleMouseEvent handles presses on
 * the expand icon itself.
 */
package com.ui.treetable;

import com.app.client.ui.SwingSupport;
import com.app.client.ui.table.BaseTreeTable;
import com.jidesoft.grid.EditingNotStoppedException;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * A tree table.
 */
public class TreeTable2 extends BaseTreeTable {
    
    private TreeTableController options;

    /**
     * The options field is still null while the superclass constructor runs, which is why
     * setCellEditor tests it for null.
     */
    public TreeTable2(TreeTableController options) {
        super(options.getTableModel());

        this.options = options;

        if (options.usesLockingSelection()) {
            // This model calls back into isLockedSelection, so it needs this table rather than
            // just the model.
            setSelectionModel(new LockingSelectionModel(this));
        } else {
            setSelectionModel(new SimpleSelectionModel(this));
        }
        // Don't start editing when a key is typed
        putClientProperty("JTable.autoStartsEdit", false);
        setDoubleClickEnabled(options.isDoubleClickEnabled());

        // Notify the controller when rows are expanded or collapsed
        addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent treeExpansionEvent) {
                options.handleExpansionChanged();
            }

            public void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
                options.handleExpansionChanged();
            }
        });

        if (!options.hasExpandableColumn()) {
            setExpandableColumn(-1);
        }

        if (options.isDoubleClickEnabled()) {
            // In standard Swing tables these action keys are bound to Tab, Shift-Tab and Enter, so
            // mapping them to a no-op stops those keys from moving the cell focus.
            AbstractAction dummyAction = new AbstractAction() {
                public void actionPerformed(ActionEvent actionEvent) {
                }
            };

            ActionMap actions = getActionMap();
            actions.put("selectNextColumnCell", dummyAction);
            actions.put("selectPreviousColumnCell", dummyAction);
            actions.put("selectNextRowCell", dummyAction);

            InputMap inputMap = getInputMap();
            // JTable binds plain Home and End to the first and last column; these bindings make
            // them jump to the first and last row instead, extending the selection with Shift.
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                    "selectFirstRow");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                    "selectLastRow");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK),
                    "selectFirstRowExtendSelection");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK),
                    "selectLastRowExtendSelection");

            setSelectRowWhenToggling(true);
        }

        applyTableSettings(options.getTableSettings());
        SwingSupport.configureTable(this);
    }

    protected BaseTreeTable.Column[] getColumns() {
        return options.getColumns();
    }

    public void changeSelection(
            int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        // In double-click row mode, extend is always forced to false, so a Shift-click selects
        // just one row, while toggle is passed through unchanged.
        if (options.isDoubleClickEnabled() && isRowSelectionMode()) {
            if (isSelectionSuspended() || isSelectionLocked()) {
                return;
            } else {
                extend = false;
            }
        }
        
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }

    public TreeTableController getOptions() {
        return options;
    }

    public void setCellEditor(TableCellEditor cellEditor) {
        // The editing row is read before the superclass call so the controller is told which row
        // was being edited; setting a non-null editor never notifies it.
        int editRow = -1;
        if (cellEditor == null) {
            editRow = getEditingRow();
        }
        
        super.setCellEditor(cellEditor);
        
        if (cellEditor == null && options != null) {
            options.editingFinished(editRow);
        }
    }

    public TableCellEditor getCellEditor(int row, int column) {
        TableCellEditor cellEditor = super.getCellEditor(row, column);

        // Text cells then need a double click to start editing; a null editor fails the instanceof
        // test and is returned as is.
        if (cellEditor instanceof TextFieldCellEditor) {
            ((TextFieldCellEditor) cellEditor).setClickCountToStart(2);
        }
        return cellEditor;
    }

    public void editingStopped(ChangeEvent e) {
        try {
            // A refused stop is swallowed here, so it is not propagated to the caller.
            super.editingStopped(e);
        } catch (EditingNotStoppedException exception) {}
    }

    public void selectRow(Row selectedRow, boolean clearExisting) {
        if (selectedRow == null) {
            clearSelection();
        } else {
            TableModel model = getTreeTableModel();
            if (model instanceof TreeTableModel) {
                Expandable parent = selectedRow.getParent();
                boolean modified = false;
                
                // Every collapsed ancestor up to the root is expanded so the row is visible and
                // has a row index; the model is refreshed only if at least one was changed.
                while (parent != null) {
                    if (!parent.isExpanded()) {
                        parent.setExpanded(true);
                        modified = true;
                    }
                    
                    parent = parent.getParent();
                }

                if (modified) {
                    ((TreeTableModel) model).refresh();
                }

                // If the model is not a TreeTableModel, nothing is selected. The current column is
                // kept, or 0 if none; clearExisting true passes extend false, replacing the
                // selection.
                int row = getRowIndex(selectedRow);
                int col = getSelectedColumn();
                changeSelection(row, col == -1 ? 0 : col, false, !clearExisting);
            }
        }
    }

    protected void handleMouseEvent(MouseEvent e) {
        super.handleMouseEvent(e);

        // The superclass handles the event first; only presses and releases over the expand icon
        // are handled further here.
        if (isOnExpandIcon(e.getPoint())) {

            // Swallow releases and toggle the row ourselves on repeated
            // presses over a non-editable cell
            
            if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                e.consume();
            } else if (e.getClickCount() > 2 && e.getID() == MouseEvent.MOUSE_PRESSED) {
                Point point = e.getPoint();
                int row = rowAtPoint(point);
                int col = columnAtPoint(point);
                Row rowObject = getRowAt(row);

                if (row != -1 && !isCellEditable(row, col)) {
                    // The event is consumed only when toggleRow reports that it acted.
                    if (toggleRow(rowObject)) {
                        e.consume();
                    }
                }
            }
        }
    }

    public boolean isLockedSelection() {
        // Same three conditions under which changeSelection ignores changes.
        return options.isDoubleClickEnabled() && isRowSelectionMode()
                && isSelectionLocked();
    }

}
