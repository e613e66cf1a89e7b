package com.app.client.ui;

import com.ui.framework.swing.KeyBindings;
import com.ui.framework.swing.ToolbarButtons;
import com.ui.toolbar.PopupMenuBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;

/**
 * A panel that lets the user add, remove and reorder a list of items with tool bar buttons, a
 * context menu and the Insert and Delete keys. getItems() holds the items in the order shown;
 * subclasses supply the component that shows them and its selection. The components are built
 * by the constructor, through initComponents(), bindListeners() and installKeyBindings().
 */
public abstract class ItemPanel<E> extends JPanel implements ActionListener {

    private final Component ownerComponent;
    private final List<E> items = new ArrayList<E>();

    private JButton addButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JMenuItem addMenuItem;
    private JMenuItem removeMenuItem;
    private JMenuItem moveUpMenuItem;
    private JMenuItem moveDownMenuItem;

    protected ItemPanel(Component ownerComponent) {
        super(new BorderLayout(4, 0));
        this.ownerComponent = ownerComponent;

        initComponents();
        bindListeners();
        installKeyBindings();
        layoutPanel();
        updateButtonStates();
    }

    public void addNotify() {
        super.addNotify();
        onPrepared();
    }

    public Component getOwnerComponent() {
        return ownerComponent;
    }

    /**
     * The items in the order shown. Changing the list directly is not shown until the items are
     * reloaded.
     */
    public List<E> getItems() {
        return items;
    }

    public List<E> copyItems() {
        return new ArrayList<E>(items);
    }

    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<? extends E> newItems) {
        // newItems may be this panel's own list, handed to its owner earlier
        List<E> copy = new ArrayList<E>(newItems);
        items.clear();
        items.addAll(copy);
        refreshItems();
    }

    public void addItem(E item) {
        items.add(item);
        insertItemAt(item, items.size() - 1);
        onDataChanged();
    }

    /**
     * Shows the items again as getItems() holds them.
     */
    public void refreshItems() {
        reloadItems();
        updateButtonStates();
    }

    public JButton getAddButton() {
        return addButton;
    }

    public JButton getRemoveButton() {
        return removeButton;
    }

    public JButton getMoveUpButton() {
        return moveUpButton;
    }

    public JButton getMoveDownButton() {
        return moveDownButton;
    }

    public JMenuItem getAddMenuItem() {
        return addMenuItem;
    }

    public JMenuItem getRemoveMenuItem() {
        return removeMenuItem;
    }

    public JMenuItem getMoveUpMenuItem() {
        return moveUpMenuItem;
    }

    public JMenuItem getMoveDownMenuItem() {
        return moveDownMenuItem;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == addButton || source == addMenuItem) {
            showAddDialog();
        } else if (source == removeButton || source == removeMenuItem) {
            removeSelectedItems();
        } else if (source == moveUpButton || source == moveUpMenuItem) {
            moveSelectedItems(-1);
        } else if (source == moveDownButton || source == moveDownMenuItem) {
            moveSelectedItems(1);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            updateButtonStates();
        }
    }

    /**
     * Shows all items again from getItems().
     */
    protected abstract void reloadItems();

    protected abstract JComponent getListComponent();

    protected abstract int[] getSelectedIndices();

    protected abstract int getMinSelectedIndex();

    protected abstract int getMaxSelectedIndex();

    protected abstract int getLeadIndex();

    protected abstract void selectIndex(int index, boolean replaceSelection);

    /**
     * Inserting and removing change only what is shown; getItems() is changed by the caller.
     */
    protected abstract void insertItemAt(E item, int index);

    protected abstract void removeItemAt(int index);

    /**
     * Replaces the item both in getItems() and in what is shown.
     */
    protected abstract void setItemAt(E item, int index);

    /**
     * @return the index of the item at the point, or -1
     */
    protected abstract int indexAtPoint(Point p);

    /**
     * Lets the user choose the items to add; called by the add button.
     */
    protected void showAddDialog() {
    }

    /**
     * Edits the selected item; called by F2 and, in lists, a double click.
     */
    protected void editSelected() {
    }

    protected boolean isEditable() {
        return true;
    }

    protected boolean allowsMultipleSelection() {
        return true;
    }

    /**
     * The name of the items, for tool tips.
     */
    protected String getItemName(boolean plural) {
        return plural ? "items" : "item";
    }

    protected String getDialogTitle() {
        return "Add " + getItemName(false);
    }

    /**
     * Whether the panel shows its tool bar beside the list; a panel that places its buttons
     * elsewhere returns false.
     */
    protected boolean showsTitle() {
        return true;
    }

    protected void configureScrollPane(JScrollPane scrollPane) {
    }

    /**
     * Called after every change that the user makes to the items.
     */
    protected void onDataChanged() {
        updateButtonStates();
    }

    /**
     * Called when the window of the panel is made ready for display.
     */
    protected void onPrepared() {
    }

    /**
     * Called each time the panel is shown.
     */
    protected void onResume() {
    }

    protected void initComponents() {
        addButton = createButton("+", getDialogTitle() + " (Insert)");
        removeButton = createButton("\u2212", "Remove selected " + getItemName(true) + " (Delete)");
        moveUpButton = createButton("\u25b2", "Move selected " + getItemName(true) + " up");
        moveDownButton = createButton("\u25bc", "Move selected " + getItemName(true) + " down");
        addMenuItem = new JMenuItem("Add");
        removeMenuItem = new JMenuItem("Remove");
        moveUpMenuItem = new JMenuItem("Move Up");
        moveDownMenuItem = new JMenuItem("Move Down");
    }

    private static JButton createButton(String text, String toolTip) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        ToolbarButtons.configure(button);
        return button;
    }

    protected void bindListeners() {
        for (JButton button : new JButton[] {addButton, removeButton, moveUpButton, moveDownButton}) {
            button.addActionListener(this);
        }
        for (JMenuItem item : new JMenuItem[] {addMenuItem, removeMenuItem, moveUpMenuItem, moveDownMenuItem}) {
            item.addActionListener(this);
        }
        getListComponent().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    onResume();
                }
            }
        });
    }

    protected void installKeyBindings() {
        int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        KeyBindings.registerAction(condition, addButton, this, this, KeyEvent.VK_INSERT, 0);
        KeyBindings.registerAction(condition, removeButton, getListComponent(), this, KeyEvent.VK_DELETE, 0);
        getListComponent().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "editSelected");
        getListComponent().getActionMap().put("editSelected", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (isEditable() && getSelectedIndices().length == 1) {
                    editSelected();
                }
            }
        });
    }

    protected void layoutPanel() {
        JScrollPane scrollPane = new JScrollPane(getListComponent());
        configureScrollPane(scrollPane);
        add(scrollPane, BorderLayout.CENTER);
        if (showsTitle()) {
            add(createToolBar(), BorderLayout.EAST);
        }
    }

    /**
     * The buttons beside the list, from the top.
     */
    protected Box createToolBar() {
        return IconRefresher.createBox(new Component[] {
                addButton,
                removeButton,
                Box.createVerticalGlue(),
                moveUpButton,
                moveDownButton }, 0);
    }

    /**
     * Fills the context menu of the list.
     */
    protected void addMenuItems(PopupMenuBuilder menuBuilder) {
        menuBuilder.append(addMenuItem, PopupMenuBuilder.FIRST_GROUP);
        menuBuilder.append(removeMenuItem, PopupMenuBuilder.FIRST_GROUP);
        menuBuilder.addSeparator(PopupMenuBuilder.FIRST_GROUP);
        menuBuilder.append(moveUpMenuItem, PopupMenuBuilder.FIRST_GROUP);
        menuBuilder.append(moveDownMenuItem, PopupMenuBuilder.FIRST_GROUP);
    }

    /**
     * An empty space of the size of a tool bar button, to line up bars of buttons.
     */
    protected Component emptyRect() {
        return Box.createRigidArea(moveUpButton.getPreferredSize());
    }

    protected void updateButtonStates() {
        boolean any = getSelectedIndices().length > 0;
        boolean up = any && getMinSelectedIndex() > 0;
        boolean down = any && getMaxSelectedIndex() < items.size() - 1;
        removeButton.setEnabled(any);
        removeMenuItem.setEnabled(any);
        moveUpButton.setEnabled(up);
        moveUpMenuItem.setEnabled(up);
        moveDownButton.setEnabled(down);
        moveDownMenuItem.setEnabled(down);
    }

    /**
     * Removes the selected items and selects the item that took the place of the first one.
     */
    protected void removeSelectedItems() {
        int[] selected = getSelectedIndices();
        if (selected.length == 0) {
            return;
        }
        for (int i = selected.length - 1; i >= 0; i--) {
            items.remove(selected[i]);
            removeItemAt(selected[i]);
        }
        int next = Math.min(selected[0], items.size() - 1);
        if (next >= 0) {
            selectIndex(next, true);
        }
        onDataChanged();
    }

    /**
     * Moves the selected items one place up (-1) or down (1), unless one of them is at that end
     * already; they stay selected.
     */
    protected void moveSelectedItems(int direction) {
        int[] selected = getSelectedIndices();
        if (selected.length == 0 || getMinSelectedIndex() + direction < 0
            || getMaxSelectedIndex() + direction >= items.size()) {
            return;
        }
        int lead = getLeadIndex();
        for (int i = 0; i < selected.length; i++) {
            int index = direction < 0 ? selected[i] : selected[selected.length - 1 - i];
            E item = items.get(index);
            setItemAt(items.get(index + direction), index);
            setItemAt(item, index + direction);
        }
        boolean leadSelected = false;
        for (int i = 0; i < selected.length; i++) {
            selectIndex(selected[i] + direction, i == 0);
            leadSelected |= selected[i] == lead;
        }
        // Selecting the moved lead again makes it the lead, as it was before.
        if (leadSelected) {
            selectIndex(lead + direction, false);
        }
        onDataChanged();
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        int index = indexAtPoint(e.getPoint());
        if (index >= 0) {
            boolean selected = false;
            for (int i : getSelectedIndices()) {
                selected |= i == index;
            }
            if (!selected) {
                selectIndex(index, true);
            }
        }
        PopupMenuBuilder menuBuilder = new PopupMenuBuilder();
        addMenuItems(menuBuilder);
        menuBuilder.createPopupMenu().show(getListComponent(), e.getX(), e.getY());
    }
}
