/*
 * Builds one radio button per value and puts them in one group, so that selecting a button
 * deselects the others. Callers use the buttons through their values: to place them in a box, to
 * listen to them, and to read or set the chosen value.
 */
package com.zendeno.frontend.ui.panel;

import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Radio buttons that select one of several values; the first value is selected at the start.
 */
public class ChoiceSelector<T>
{
    /**
     * Keeps the buttons in the order of the values, so addButtonsTo lays them out in that order
     * and getSelectedValue checks them in that order.
     */
    private final Map<T, JRadioButton> buttons = new LinkedHashMap<T, JRadioButton>();

    public ChoiceSelector(T[] values)
    {
        ButtonGroup group = new ButtonGroup();
        for (T value : values)
        {
            JRadioButton button = new JRadioButton(value.toString());
            button.setOpaque(false);
            group.add(button);
            buttons.put(value, button);
        }
        // An empty array leaves no button selected.
        if (values.length > 0)
            buttons.get(values[0]).setSelected(true);
    }

    public void addActionListener(ActionListener listener)
    {
        for (JRadioButton button : buttons.values())
            button.addActionListener(listener);
    }

    public void addButtonsTo(Box box)
    {
        for (JRadioButton button : buttons.values())
            box.add(button);
    }

    /**
     * Whether an event came from one of the buttons.
     */
    public boolean isSource(Object source)
    {
        return buttons.containsValue(source);
    }

    public T getSelectedValue()
    {
        for (Map.Entry<T, JRadioButton> entry : buttons.entrySet())
        {
            if (entry.getValue().isSelected())
                return entry.getKey();
        }
        // Reached only when no button is selected, for example after an empty array.
        return null;
    }

    public void setSelectedValue(T value)
    {
        // A value that has no button changes nothing, and the current selection stays.
        JRadioButton button = buttons.get(value);
        if (button != null)
            button.setSelected(true);
    }

    public void setChoiceEnabled(boolean enabled)
    {
        for (JRadioButton button : buttons.values())
            button.setEnabled(enabled);
    }
}
