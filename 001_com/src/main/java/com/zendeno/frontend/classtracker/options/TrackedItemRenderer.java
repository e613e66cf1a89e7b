/*
 * Renders a tracked item in a list or combo box as its name, with a package icon for a tracked
 * package and a class icon for a tracked class. The default renderer first sets the colours and
 * selection look; the text and icon are then replaced.
 */
package com.zendeno.frontend.classtracker.options;

import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedClass;
import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedItemBase;
import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedPackage;
import com.zendeno.frontend.ui.panel.icons.TreeIcons;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class TrackedItemRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        TrackedItemBase item = (TrackedItemBase)value;
        // With nothing tracked the combo shows no item: no text and, as below, no icon.
        if (item != null)
            setText(item.getName());

        // Any other value gets no icon.
        Icon icon = null;
        if (item instanceof TrackedPackage)
            icon = TreeIcons.PACKAGE;
        else if (item instanceof TrackedClass)
            icon = TreeIcons.CLASS;

        setIcon(icon);
        return this;
    }
}
