package com.common.gui.components;

import javax.swing.JComboBox;

/**
 * A combo box for choosing one of a fixed set of values, shown by their toString.
 */
public class ValueSelector<E> extends JComboBox<E> {

    public ValueSelector(E[] values) {
        super(values);
    }

    public E getSelectedValue() {
        return getItemAt(getSelectedIndex());
    }

    public void setSelectedValue(E value) {
        setSelectedItem(value);
    }
}
