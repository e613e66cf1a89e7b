package com.ui.toolbar;

import com.app.client.ui.ContextPopupMenu;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Same grouping scheme as ToolbarBuilder, with separators as the only marker.
 */
public class PopupMenuBuilder implements MenuItemProvider {

    /**
     * Sorts before FIRST_GROUP, so items in TOP come first.
     */
    public static final Integer TOP = 10;

    public static final Integer FIRST_GROUP = 100;

    public static final Integer SECOND_GROUP = 200;

    public static final Integer THIRD_GROUP = 300;

    public static final Integer FOURTH_GROUP = 400;

    /**
     * Identity marker compared with ==. It is never part of the returned item array.
     */
    private static final Object SEPARATOR = new Object();

    /**
     * Menu items and separators are stored in groups, ordered by the group ID.
     */
    private TreeMap<Integer, LinkedList<Object>> groups =
            new TreeMap<Integer, LinkedList<Object>>();

    // caching
    private boolean dirty = false;
    private JMenuItem[] items;

    /**
     * Add a menu item to the end of the group.
     *
     * @param action the action to base the menu item on
     * @param group the group
     * @return the menu item that was created
     */
    public JMenuItem addMenuItem(Action action, Integer group) {
        JMenuItem button = new JMenuItem(action);
        append(button, group);
        return button;
    }

    /**
     * Add a menu item to the end of the group.
     *
     * @param button the menu item to add
     * @param group the group
     */
    public void append(JMenuItem button, Integer group) {
        getGroup(group).addLast(button);
    }

    /**
     * Add a menu item to the start of the group.
     *
     * @param action the action to base the menu item on
     * @param group the group
     * @return the menu item that was created
     */
    public JMenuItem insertMenuItem(Action action, Integer group) {
        JMenuItem button = new JMenuItem(action);
        prepend(button, group);
        return button;
    }

    /**
     * Add a menu item to the start of the group.
     *
     * @param button the menu item to add
     * @param group the group
     */
    public void prepend(JMenuItem button, Integer group) {
        getGroup(group).addFirst(button);
    }

    /**
     * Add a separator to the end of the group.
     *
     * @param group the group
     */
    public void addSeparator(Integer group) {
        getGroup(group).addLast(SEPARATOR);
    }

    /**
     * Add a separator to the start of the group.
     *
     * @param group the group
     */
    public void insertSeparator(Integer group) {
        getGroup(group).addFirst(SEPARATOR);
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Get the menu items that were added to the builder.
     *
     * @return the menu items that were added
     */
    public JMenuItem[] getItems() {
        if (dirty || items == null) {
            // Markers are stripped from a copy, so the groups keep them across rebuilds. A
            // separator ending one group flags the first item of the next non-empty group.
            LinkedList<Object> list = new LinkedList<Object>();
            for (LinkedList<Object> group : groups.values()) {
                list.addAll(group);
            }
            applyMarkers(list);
            items = list.toArray(new JMenuItem[list.size()]);
        }

        return items;
    }

    /**
     * Get the group denoted by the given ID.
     *
     * @param group the group ID
     * @return the group (may be empty)
     */
    private LinkedList<Object> getGroup(Integer group) {
        // Any group access marks the cached items stale. A null group ID makes the TreeMap throw
        // NullPointerException.
        dirty = true;
        LinkedList<Object> list = groups.get(group);
        if (list == null) {
            list = new LinkedList<Object>();
            groups.put(group, list);
        }
        return list;
    }

    /**
     * Remove the separator markers from the list and flag the menu item
     * that follows them with a client property instead.
     *
     * @param list the menu items and markers
     */
    private void applyMarkers(LinkedList<Object> list) {
        // A run of separators collapses into one flag. A trailing separator is dropped, while a
        // leading one still puts a separator before the first item. The flag reuses the "spacer"
        // property name that populatePopup and populateMenu check.
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            // If there are two or more separators in a row, we collapse them into
            // one, so there may be three or more objects that we inspect
            Object object = it.next();
            while (object == SEPARATOR) {
                it.remove();
                if (it.hasNext()) {
                    object = it.next();
                    if (object instanceof JMenuItem) {
                        ((JMenuItem) object)
                                .putClientProperty("spacer", Boolean.TRUE);
                    }
                } else {
                    object = null;
                }
            }
        }
    }

    public JPopupMenu createPopupMenu() {
        ContextPopupMenu menu = new ContextPopupMenu();
        populatePopup(menu);
        return menu;
    }

    /**
     * Each call adds the same cached items. A Swing component has only one parent, so filling a
     * second menu moves them out of the first.
     */
    public void populatePopup(JPopupMenu menu) {
        for (JMenuItem button : getItems()) {
            if (button.getClientProperty("spacer") != null) {
                menu.addSeparator();
            }
            menu.add(button);
        }
    }

    public void populateMenu(JMenu menu) {
        for (JMenuItem button : getItems()) {
            if (button.getClientProperty("spacer") != null) {
                menu.addSeparator();
            }
            menu.add(button);
        }
    }
}
