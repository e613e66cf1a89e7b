package com.zendeno.frontend.threads;

import com.app.client.ui.TableRenderers;
import com.zendeno.frontend.FrontendApplication;

import javax.swing.SwingConstants;

/**
 * Renders a duration in microseconds: in milliseconds from one millisecond on, and in
 * microseconds below.
 */
public class DurationRenderer extends TableRenderers.StyledCellRenderer {
    public DurationRenderer() {
        super(SwingConstants.RIGHT, false, true);
    }

    protected Object transformValue(Object value) {
        if (value instanceof Number) {
            long micros = ((Number)value).longValue();
            if (micros >= 1000) {
                return FrontendApplication.formatNumber(micros / 1000) + " ms";
            }
            return micros + " \u00b5s";
        }
        return super.transformValue(value);
    }
}
