package com.app.client.ui;

import javax.swing.JComboBox;

/**
 * Combo box over the constants of an enum, shown with their toString().
 */
public class EnumComboBox<E extends Enum<E>> extends JComboBox {

    public EnumComboBox(E[] values) {
        super(values);
    }

    @SuppressWarnings("unchecked")
    public E getSelectedEnum() {
        return (E) getSelectedItem();
    }

    public void setSelectedEnum(E value) {
        setSelectedItem(value);
    }
}
