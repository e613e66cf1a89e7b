/*
 * Keeps a flat list of rows as the children of a hidden root row and shows them in a tree table
 * whose columns come from the providers returned by getColumnDefinitions. init() builds the column
 * definitions, the model, the table, the buttons, the context menu and the key bindings, in that
 * order. It must run before most other methods, because they read the table or the buttons. Every
 * change goes to the root's children; then the model is refreshed, the selection is restored and
 * the modified flag is set, which only setRows clears. All button and menu actions arrive in
 * actionPerformed and are told apart by their source.
 */
package com.framework.base.ui.treetable;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.ui.framework.swing.KeyBindings;
import com.ui.framework.swing.ToolbarButtons;
import com.ui.toolbar.PopupMenuBuilder;
import com.ui.treetable.Provider;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Table of rows that the user adds, removes, reorders and edits in place. The columns come from
 * getColumnDefinitions(); buttons, a context menu and the Insert and Delete keys act on the
 * selected rows. Subclasses call init() once their fields are set.
 */
public abstract class EditableTablePanel<R extends Row> extends JPanel implements ActionListener {

    /**
     * The code uses a table row index directly as an index into this child list, so the rows must
     * stay its direct children.
     */
    private final ExpandableRow rootNode = new ExpandableRow() {
        public Object getValueAt(int column) {
            return null;
        }
    };

    /**
     * Filled by init() from the providers. ColumnModel reads this array for every column query, so
     * it must be set before the model is created.
     */
    private ColumnInfo[] columns;
    private TreeTableModel<R> tableModel;
    private TreeTable table;
    /**
     * Set by any cell edit, add, remove or move; only setRows sets it back to false.
     */
    private boolean modified;

    private JButton addButton;
    private JButton removeButton;
    private JButton upButton;
    private JButton downButton;
    private JMenuItem addMenuItem;
    private JMenuItem removeMenuItem;
    private JMenuItem upMenuItem;
    private JMenuItem downMenuItem;
    private PopupMenuBuilder popupMenuBuilder;

    /**
     * The context is the settings dialog the table is edited in; the table does not use it.
     */
    protected EditableTablePanel(Object context) {
        // Only the layout is set here; the table, model and buttons stay null until init() runs.
        super(new BorderLayout(4, 0));
    }

    public abstract Provider[] getColumnDefinitions();

    /**
     * Called when the user asks for a new row; the subclass creates it and calls addRow().
     */
    protected abstract void addNewRow();

    /**
     * The name of the rows, for tooltips and menu items.
     */
    protected abstract String getTitle(boolean plural);

    protected void init() {
        Provider[] definitions = getColumnDefinitions();
        columns = new ColumnInfo[definitions.length];
        for (int i = 0; i < definitions.length; i++) {
            // Each provider yields one column, and its array index becomes the model column index.
            columns[i] = definitions[i].provide();
        }
        // Created only after columns is filled, because ColumnModel answers getColumnCount from
        // that array.
        tableModel = new ColumnModel();
        table = new TreeTable(tableModel);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // With this JTable client property, a cell edit in progress ends when the table loses
        // focus, so the typed value is not left uncommitted.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        for (int i = 0; i < columns.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(columns[i].getWidth());
        }

        // Must come before the menu building and the listener setup below, which use the buttons
        // and menu items created here.
        createButtons();
        popupMenuBuilder = new PopupMenuBuilder();
        popupMenuBuilder.append(addMenuItem, PopupMenuBuilder.FIRST_GROUP);
        popupMenuBuilder.append(removeMenuItem, PopupMenuBuilder.FIRST_GROUP);
        popupMenuBuilder.append(upMenuItem, PopupMenuBuilder.THIRD_GROUP);
        popupMenuBuilder.append(downMenuItem, PopupMenuBuilder.THIRD_GROUP);
        // Runs after the built-in entries are appended, so a subclass adds its entries to a
        // builder that already holds them.
        addMenuItems(popupMenuBuilder);

        addButtonListeners();
        registerKeyBindings();

        JScrollPane scrollPane = new JScrollPane(table);
        add(createToolBar(), BorderLayout.EAST);
        add(scrollPane, BorderLayout.CENTER);
        // Nothing is selected yet, so remove, up and down start disabled; add is never disabled.
        updateButtonStates();
    }

    protected void createButtons() {
        addButton = createButton("+", "Add " + getTitle(false) + " (Insert)");
        removeButton = createButton("\u2212", "Remove selected " + getTitle(true) + " (Delete)");
        upButton = createButton("\u25b2", "Move selected " + getTitle(true) + " up");
        downButton = createButton("\u25bc", "Move selected " + getTitle(true) + " down");
        addMenuItem = new JMenuItem("Add");
        removeMenuItem = new JMenuItem("Remove");
        upMenuItem = new JMenuItem("Move Up");
        downMenuItem = new JMenuItem("Move Down");
    }

    private static JButton createButton(String text, String toolTip) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        ToolbarButtons.configure(button);
        return button;
    }

    /**
     * Adds the subclass's entries to the context menu of the table.
     */
    protected void addMenuItems(PopupMenuBuilder popupMenuBuilder) {
    }

    protected void addButtonListeners() {
        for (JButton button : new JButton[] {addButton, removeButton, upButton, downButton}) {
            button.addActionListener(this);
        }
        for (JMenuItem item : new JMenuItem[] {addMenuItem, removeMenuItem, upMenuItem, downMenuItem}) {
            item.addActionListener(this);
        }
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtonStates();
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Checked on both press and release because, depending on the platform, the popup
                // trigger comes with one or the other.
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        int row = table.rowAtPoint(e.getPoint());
        // Right-clicking an unselected row selects only that row, so the menu acts on it;
        // right-clicking inside the selection keeps a multiple selection.
        if (row >= 0 && !table.isRowSelected(row)) {
            table.getSelectionModel().setSelectionInterval(row, row);
        }
        popupMenuBuilder.createPopupMenu().show(table, e.getX(), e.getY());
    }

    protected void registerKeyBindings() {
        // Under this condition the binding fires while the focus is anywhere inside the component
        // it is registered on.
        int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        KeyBindings.registerAction(condition, addButton, this, this, KeyEvent.VK_INSERT, 0);
        KeyBindings.registerAction(condition, removeButton, table, this, KeyEvent.VK_DELETE, 0);
    }

    /**
     * The column of buttons beside the table.
     */
    protected Box createToolBar() {
        Box box = new Box(BoxLayout.Y_AXIS);
        box.add(addButton);
        box.add(removeButton);
        box.add(Box.createVerticalGlue());
        box.add(upButton);
        box.add(downButton);
        return box;
    }

    protected void updateButtonStates() {
        // getSelectedRows gives ascending indexes, so the first and last entries are the topmost
        // and bottommost selected rows. With 5 rows and rows 0 and 2 selected, up is off because
        // row 0 cannot move higher, and down is on because 2 < 4.
        int[] selected = table.getSelectedRows();
        int count = getRows().size();
        boolean any = selected.length > 0;
        boolean up = any && selected[0] > 0;
        boolean down = any && selected[selected.length - 1] < count - 1;
        removeButton.setEnabled(any);
        removeMenuItem.setEnabled(any);
        upButton.setEnabled(up);
        upMenuItem.setEnabled(up);
        downButton.setEnabled(down);
        downMenuItem.setEnabled(down);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == addButton || source == addMenuItem) {
            // Ends a running cell edit first, so its value is committed before the subclass adds a
            // row.
            stopEditing();
            addNewRow();
        } else if (source == removeButton || source == removeMenuItem) {
            removeSelectedRows();
        } else if (source == upButton || source == upMenuItem) {
            moveSelectedRows(-1);
        } else if (source == downButton || source == downMenuItem) {
            moveSelectedRows(1);
        }
    }

    private void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    private void removeSelectedRows() {
        stopEditing();
        int[] selected = table.getSelectedRows();
        List<?> children = rootNode.getChildren();
        // Removes from the highest index down, so earlier indexes do not shift. With 5 rows and
        // rows 1 and 3 selected, row 3 goes first, then row 1.
        for (int i = selected.length - 1; i >= 0; i--) {
            children.remove(selected[i]);
        }
        if (selected.length > 0) {
            tableModel.refresh();
            // Selects the row that moved into the first removed position, or the new last row. In
            // the example above, 3 rows remain and next is min(1, 2) = 1. If every row was
            // removed, next is -1 and nothing is selected.
            int next = Math.min(selected[0], children.size() - 1);
            if (next >= 0) {
                table.getSelectionModel().setSelectionInterval(next, next);
            }
            setModified();
        }
        updateButtonStates();
    }

    private void moveSelectedRows(int direction) {
        stopEditing();
        int[] selected = table.getSelectedRows();
        List<?> children = rootNode.getChildren();
        // The selection moves as a block: if any selected row would leave the list, nothing moves.
        // With 4 rows and rows 2 and 3 selected, moving down stops because 3 + 1 >= 4.
        if (selected.length == 0 || selected[0] + direction < 0
            || selected[selected.length - 1] + direction >= children.size()) {
            return;
        }
        if (direction < 0) {
            // Swapping in ascending order lets adjacent selected rows move together. For rows A B
            // C with B and C selected, swap(1,0) gives B A C and swap(2,1) gives B C A.
            for (int index : selected) {
                Collections.swap(children, index, index - 1);
            }
        } else {
            // Moving down swaps from the bottom selected row upward, for the same reason.
            for (int i = selected.length - 1; i >= 0; i--) {
                Collections.swap(children, selected[i], selected[i] + 1);
            }
        }
        tableModel.refresh();
        // Selects each moved row at its new index, index + direction.
        table.clearSelection();
        for (int index : selected) {
            table.getSelectionModel().addSelectionInterval(index + direction, index + direction);
        }
        setModified();
    }

    @SuppressWarnings("unchecked")
    public List<R> getRows() {
        // Returns a new list, so changing it does not change the table; the row objects themselves
        // are the ones the table holds.
        return new ArrayList<R>((List<R>)rootNode.getChildren());
    }

    public void setRows(List<R> rows) {
        // Ends a running edit first, so it is not applied to a row that is about to be replaced.
        stopEditing();
        rootNode.getChildren().clear();
        for (R row : rows) {
            rootNode.addChild(row);
        }
        tableModel.refresh();
        // Cleared after the rows are loaded, so loading a list does not count as a user change.
        modified = false;
        updateButtonStates();
    }

    public void addRow(R row) {
        rootNode.addChild(row);
        tableModel.refresh();
        // Looks up where the model placed the new row, then selects it and scrolls it into view.
        int index = tableModel.getRowIndex(row);
        table.getSelectionModel().setSelectionInterval(index, index);
        table.scrollRectToVisible(table.getCellRect(index, 0, true));
        setModified();
    }

    public void setModified() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    public TreeTable getTable() {
        return table;
    }

    public TreeTableModel<R> getTableModel() {
        return tableModel;
    }

    public ExpandableRow getRootNode() {
        return rootNode;
    }

    public JButton getAddButton() {
        return addButton;
    }

    public JButton getRemoveButton() {
        return removeButton;
    }

    public JButton getUpButton() {
        return upButton;
    }

    public JButton getDownButton() {
        return downButton;
    }

    private class ColumnModel extends TreeTableModel<R> {
        ColumnModel() {
            super(rootNode);
        }

        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int column) {
            return columns[column].getName();
        }

        public Class<?> getColumnClass(int column) {
            return columns[column].getType();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columns[columnIndex].isEditable();
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Every cell edit that reaches the model marks the table modified.
            super.setValueAt(value, rowIndex, columnIndex);
            setModified();
        }

        /**
         * The editor context, like editability, depends only on the column and is the same for
         * every row.
         */
        public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
            return columns[columnIndex].getEditorContext();
        }
    }
}
