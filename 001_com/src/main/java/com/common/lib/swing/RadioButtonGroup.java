/*
 * Creates one radio button per value, all in a single ButtonGroup, so at most one is selected at a
 * time. Buttons and values are parallel by index: button i stands for values[i]. Lookups by value
 * go through indexOf, and lookups by event source go through the button list.
 */
package com.common.lib.swing;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A group of radio buttons, one for each value, labelled with the value's toString. The first
 * value is selected at the start.
 */
public class RadioButtonGroup<E> {

    private final E[] values;
    private final List<JRadioButton> buttons = new ArrayList<JRadioButton>();

    public RadioButtonGroup(E[] values) {
        this.values = values;
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < values.length; i++) {
            // Only the button for values[0] starts selected.
            JRadioButton button = new JRadioButton(String.valueOf(values[i]), i == 0);
            group.add(button);
            buttons.add(button);
        }
    }

    public List<JRadioButton> getButtons() {
        return buttons;
    }

    public JRadioButton getButton(E value) {
        return buttons.get(indexOf(value));
    }

    public E getSelected() {
        for (int i = 0; i < values.length; i++) {
            if (buttons.get(i).isSelected()) {
                return values[i];
            }
        }
        // Reached only when no button is selected; the first value is then reported as the
        // default.
        return values[0];
    }

    public void setSelected(E value) {
        getButton(value).setSelected(true);
    }

    public boolean isSelected(E value) {
        return getButton(value).isSelected();
    }

    public boolean isButtonSource(Object source) {
        return buttons.contains(source);
    }

    public E valueOfSource(Object source) {
        // A source that is not one of the buttons gives index -1 and an
        // ArrayIndexOutOfBoundsException, so check it with isButtonSource first.
        return values[buttons.indexOf(source)];
    }

    public void addListener(ActionListener listener) {
        for (JRadioButton button : buttons) {
            button.addActionListener(listener);
        }
    }

    /**
     * Adds the buttons to the container in the order of the values.
     */
    public void addTo(Container container) {
        for (JRadioButton button : buttons) {
            container.add(button);
        }
    }

    /**
     * Compares with equals and returns the first match, so with duplicate values only the first of
     * their buttons can be reached. A value that is not in the array gives an
     * IllegalArgumentException.
     */
    private int indexOf(E value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        throw new IllegalArgumentException("not in the group: " + value);
    }
}
