/*
 * Draws each list entry, a SessionConfig, as its name with its session type's icon. A null entry
 * shows "session deleted" with no icon, because the base renderer clears the icon for values that
 * are not icons.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.config.SessionConfig;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class SessionCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Only selected cells paint a background; unselected ones are transparent, so the list
        // shows through.
        setOpaque(isSelected);
        SessionConfig session = (SessionConfig) value;

        super.getListCellRendererComponent(list, session == null ? "session deleted" : session.getName(), index, isSelected, cellHasFocus);
        if (session != null) {
            setIcon(session.getSessionType().getIcon());
        }
        return this;
    }
}
