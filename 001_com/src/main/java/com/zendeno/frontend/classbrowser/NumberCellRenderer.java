/*
 * Right-aligned cell renderer: the NOT_AVAILABLE marker shows as "n/a", numbers go through the
 * application's number formatter, and other values fall back to the styled base renderer.
 */
package com.zendeno.frontend.classbrowser;

import com.app.client.ui.TableRenderers;
import com.zendeno.frontend.FrontendApplication;

import javax.swing.SwingConstants;

public class NumberCellRenderer extends TableRenderers.StyledCellRenderer {

    public static final Object NOT_AVAILABLE = new Object();

    public NumberCellRenderer() {
        super(SwingConstants.RIGHT, false, true);
    }

    protected Object transformValue(Object object) {
        if (object == NOT_AVAILABLE) {
            return "n/a";
        }
        else if (object instanceof Number) {
            // longValue drops any fraction, so a Double 2.7 is shown as 2.
            return FrontendApplication.formatNumber(((Number)object).longValue());
        }
        else {
            return super.transformValue(object);
        }
    }
}
