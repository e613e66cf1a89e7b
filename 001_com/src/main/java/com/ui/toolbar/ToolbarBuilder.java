package com.ui.toolbar;

import com.app.client.ui.BoxFactory;
import com.app.client.ui.ButtonAction;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * Collects buttons and spacer or glue markers in numbered groups and lays them out in ascending
 * group order. Within a group, append and prepend decide the order.
 */
public class ToolbarBuilder implements ButtonProvider {

    /**
     * Toolbar group that denotes the start group.
     */
    public static final Integer START_GROUP = 100;

    /**
     * Toolbar group that denotes the middle group.
     */
    public static final Integer MIDDLE_GROUP = 200;

    /**
     * Toolbar group that denotes the end group.
     */
    public static final Integer END_GROUP = 300;

    /**
     * Identity marker compared with ==. It never reaches the returned button array.
     */
    private static final Object SPACER = new Object();

    private static final Object GLUE = new Object();

    /**
     * Client property on a button that should get glue in front of it. The "spacer" property does
     * the same for struts, and buildComponents checks both.
     */
    public static final String GLUE_PROPERTY = "glue";

    /**
     * Buttons and markers are stored in groups, ordered by the group ID.
     */
    private TreeMap<Integer, LinkedList<Object>> groups =
            new TreeMap<Integer, LinkedList<Object>>();

    // cached buttons
    private boolean dirty = false;
    /**
     * Cached result of getButtons, rebuilt while dirty is set or nothing has been built yet.
     */
    private AbstractButton[] buttons;

    private boolean useToggle;

    /**
     * Create a new builder instance.
     * 
     * @param useToggle passed on to the actions when creating buttons
     */
    public ToolbarBuilder(boolean useToggle) {
        this.useToggle = useToggle;
    }

    /**
     * Add a toggle button to the end of the group.
     * 
     * @param action the action to base the button on
     * @param group the group
     * @return the button that was created
     */
    public JToggleButton addToggleButton(ButtonAction action, Integer group) {
        JToggleButton button = action.createToggleButton(useToggle);
        append(button, group);
        return button;
    }

    /**
     * Add a button to the end of the group.
     * 
     * @param action the action to base the button on
     * @param group the group
     * @return the button that was created
     */
    public AbstractButton addButton(ButtonAction action, Integer group) {
        JButton button = action.createButton(useToggle);
        append(button, group);
        return button;
    }
 
    /**
     * Add a button to the end of the group.
     * 
     * @param button the button to add
     * @param group the group
     */
    public void append(AbstractButton button, Integer group) {
        getGroup(group).addLast(button);
    }
    
    /**
     * Add a toggle button to the start of the group.
     * 
     * @param action the action to base the button on
     * @param group the group
     * @return the button that was created
     */
    public JToggleButton insertToggleButton(ButtonAction action, Integer group) {
        JToggleButton button = action.createToggleButton(useToggle);
        prepend(button, group);
        return button;
    }

    /**
     * Add a button to the start of the group.
     * 
     * @param action the action to base the button on
     * @param group the group
     * @return the button that was created
     */
    public AbstractButton insertButton(ButtonAction action, Integer group) {
        JButton button = action.createButton(useToggle);
        prepend(button, group);
        return button;
    }
    
    /**
     * Add a button to the start of the group.
     * 
     * @param button the button to add
     * @param group the group
     */
    public void prepend(AbstractButton button, Integer group) {
        getGroup(group).addFirst(button);
    }

    /**
     * Add a spacer to the end of the group.
     * 
     * @param group the group
     */
    public void addSpacer(Integer group) {
        getGroup(group).addLast(SPACER);
    }
    
    /**
     * Add a spacer to the start of the group.
     * 
     * @param group the group
     */
    public void insertSpacer(Integer group) {
        getGroup(group).addFirst(SPACER);
    }

    /**
     * Add a glue to the end of the group.
     * 
     * @param group the group
     */
    public void addGlue(Integer group) {
        getGroup(group).addLast(GLUE);
    }
    
    /**
     * Add a glue to the start of the group.
     * 
     * @param group the group
     */
    public void insertGlue(Integer group) {
        getGroup(group).addFirst(GLUE);
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Get the buttons that were added to the builder.
     * 
     * @return the buttons that were added
     */
    public AbstractButton[] getButtons() {
        if (dirty || buttons == null) {
            LinkedList<Object> list = new LinkedList<Object>();
            // Groups are joined in ascending ID order, so a marker ending one group flags the
            // first button of the next non-empty group.
            for (LinkedList<Object> group : groups.values()) {
                list.addAll(group);
            }
            // Markers are stripped from this copy only, so the groups keep them and every rebuild
            // flags the same buttons again.
            applyMarkers(list);
            // Only buttons remain after applyMarkers, so the typed array never receives a marker.
            buttons = list.toArray(new AbstractButton[list.size()]);
        }
        
        return buttons;
    }

    /**
     * Remove the spacer and glue markers from the list and flag the button
     * that follows them with client properties instead.
     *
     * @param list the buttons and markers
     */
    private void applyMarkers(LinkedList<Object> list) {
        // A marker with no button after it is removed and has no effect. A run of markers merges:
        // "spacer, glue, spacer, button" gives that one button both flags.
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            boolean spacer = false;
            boolean glue = false;

            // If there are two or more spacers in a row, we collapse them into
            // one, so there may be three or more objects that we inspect
            Object object = it.next();
            while (object == SPACER || object == GLUE) {
                if (object == SPACER) {
                    spacer = true;
                }
                if (object == GLUE) {
                    glue = true;
                }
                // Remove before advancing, since the iterator can only remove the element it
                // returned last.
                it.remove();
                if (it.hasNext()) {
                    object = it.next();
                    if (object instanceof AbstractButton) {
                        if (spacer) {
                            ((AbstractButton) object)
                                    .putClientProperty("spacer", Boolean.TRUE);
                        }
                        if (glue) {
                            ((AbstractButton) object)
                                    .putClientProperty(GLUE_PROPERTY, Boolean.TRUE);
                        }
                    }
                } else {
                    // null ends the inner loop once the list is exhausted.
                    object = null;
                }
            }
        }
    }
    
    /**
     * Get the group denoted by the given ID.
     * 
     * @param group the group ID
     * @return the group (may be empty)
     */
    private LinkedList<Object> getGroup(Integer group) {
        // Any group access marks the cache stale, even one that only creates an empty group.
        dirty = true;
        // A TreeMap with natural ordering throws NullPointerException for a null group ID.
        LinkedList<Object> list = groups.get(group);
        if (list == null) {
            list = new LinkedList<Object>();
            groups.put(group, list);
        }
        return list;
    }
    
    /**
     * Return a horizontal toolbar based on the buttons that were added to
     * the builder.
     *
     * @return a toolbar
     */
    public Box toHorizontalBox() {
        return BoxFactory.createHorizontalBox(
                buildComponents(Orientation.HORIZONTAL), 0);
    }

    /**
     * Return a vertical toolbar based on the buttons that were added to
     * the builder.
     *
     * @return a toolbar
     */
    public Box toVerticalBox() {
        return BoxFactory.createVerticalBox(
                buildComponents(Orientation.VERTICAL), 0);
    }

    /**
     * A button with both flags gets the strut first, then the glue, then itself. A spacer before
     * the very first button still yields a leading strut.
     */
    private Component[] buildComponents(Orientation ori) {
        List<Component> components = new ArrayList<Component>();
        for (AbstractButton button : getButtons()) {
            if (button.getClientProperty("spacer") != null) {
                components.add(ori.createStrut());
            }

            if (button.getClientProperty(GLUE_PROPERTY) != null) {
                components.add(ori.createGlue());
            }

            components.add(button);
        }

        return components.toArray(new Component[components.size()]);
    }
    
    static enum Orientation {
        HORIZONTAL,
        VERTICAL;

        Component createStrut() {
            switch (this) {
            case HORIZONTAL:
                // Fixed 10-pixel gap along the box's axis.
                return Box.createHorizontalStrut(10);
            case VERTICAL:
                return Box.createVerticalStrut(10);
            default:
                // Unreachable with the two constants. It fails loudly if a constant is added
                // without a case.
                throw new AssertionError(this);
            }
        }

        Component createGlue() {

            switch (this) {
            case HORIZONTAL:
                return Box.createHorizontalGlue();
            case VERTICAL:
                return Box.createVerticalGlue();
            default:
                throw new AssertionError(this);
            }
        }
    }
}
