/*
 * Base for the start center's tabs. It holds the owning window and the action listener, builds
 * action buttons, and reports through an openEnabled property change whether the tab allows
 * starting. Subclasses override isOpenEnabled, which returns false by default.
 */
package com.zendeno.frontend.sessions;

import com.app.client.util.Platform;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class StartTabPanel extends JPanel {
    public static final String OPEN_ENABLED_PROPERTY = "openEnabled";
    private BaseWindow application;
    private ActionListener listener;

    /**
     * The value last reported, so unforced updates fire only when it changes.
     */
    private boolean lastEnabled = false;

    protected StartTabPanel(BaseWindow application, ActionListener listener) {
        this.application = application;
        this.listener = listener;
    }

    public void updateOpenEnabled(boolean force) {
        boolean enabled = isOpenEnabled();
        if (force || enabled != lastEnabled) {
            // The old value is always the opposite of the new one, so firePropertyChange never
            // drops the event as unchanged, and a forced call always reaches listeners.
            firePropertyChange(OPEN_ENABLED_PROPERTY, !enabled, enabled);
            lastEnabled = enabled;
        }
    }

    protected BaseWindow getApplication() {
        return application;
    }

    protected ActionListener getListener() {
        return listener;
    }

    protected boolean isOpenEnabled() {
        return false;        
    }

    public void reset() {
        // Back to the initial false, so the next unforced update fires only if the panel is
        // enabled.
        lastEnabled = false;
    }

    /**
     * The button takes its text and behaviour from the action; the tooltip is always removed, and
     * on Mac the icon is removed too.
     */
    protected JButton createButton(Action action) {
        JButton button = new JButton(action);

        if (Platform.isMac()) {
            button.setIcon(null);
        }
        button.setToolTipText(null);
        return button;
    }
}
