/*
 * Renders list cells so that a null entry shows the text "[No triggers]" with a no-triggers icon,
 * while any other value shows its own text with the triggers icon from SessionSettingsDialog.
 */
package com.zendeno.frontend.ide;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.settings.SessionSettingsDialog;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class TriggerListCellRenderer extends DefaultListCellRenderer
{
    private static final Icon NO_TRIGGERS_ICON = FrontendApplication.loadIcon("no_triggers_16.png");

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus)
    {
        Object label;
        Icon icon;
        if (value == null)
        {
            label = "[No triggers]";
            icon = NO_TRIGGERS_ICON;
        }
        else
        {
            label = value;
            icon = SessionSettingsDialog.TRIGGERS_ICON;
        }

        // The superclass sets the text and the selection colours, and clears the icon when the
        // value is not an Icon, so setIcon must come after this call.
        super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
        setIcon(icon);
        return this;
    }
}
