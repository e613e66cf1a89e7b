/*
 * Renders each SelectionOption as a swatch in its status colour with a black outline, next to its
 * status text. Any other value gets its toString text and no icon, and null gets an empty text.
 */
package com.zendeno.frontend.ui.panel.threads;

import com.zendeno.core.comm.viewoptions.SelectionOption;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * Shows a thread status with its colour swatch. It also serves without a list, to compute the
 * text and icon of a status.
 */
public class ThreadRenderer extends JLabel implements ListCellRenderer
{
    public ThreadRenderer()
    {
        // Opaque so that the background colour set for selected and unselected cells is painted.
        setOpaque(true);
        setIconTextGap(4);
        setBorder(new EmptyBorder(1, 2, 1, 2));
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        if (value instanceof SelectionOption)
        {
            // A new icon for each call, because each icon holds the one status it paints.
            StatusRenderer icon = new StatusRenderer(null, Color.black);
            icon.setThreadStats((SelectionOption)value);
            setIcon(icon);
            setText(((SelectionOption)value).getStatusText());
        }
        else
        {
            setIcon(null);
            setText(value == null ? "" : value.toString());
        }
        // With a null list only the text and icon change, and the label keeps its own font and
        // colours.
        if (list != null)
        {
            setFont(list.getFont());
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        }
        return this;
    }
}
