package com.zendeno.frontend.threads;

import com.app.client.ui.TableRenderers;
import com.zendeno.core.heap.RootType;

import javax.swing.SwingConstants;

/**
 * Renders the type of a monitor event: whether the thread waited on the monitor or was blocked
 * on it.
 */
public class EventTypeRenderer extends TableRenderers.StyledCellRenderer {
    public EventTypeRenderer() {
        super(SwingConstants.LEFT, false, true);
    }

    protected Object transformValue(Object value) {
        if (value == RootType.WAITED) {
            return "waiting";
        } else if (value == RootType.BLOCKED) {
            return "blocked";
        }
        return super.transformValue(value);
    }
}
