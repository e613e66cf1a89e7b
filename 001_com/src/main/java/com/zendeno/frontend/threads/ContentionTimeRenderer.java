/*
 * Renders a Long cell value as formatted time text through TimeFormatter, optionally shifted by
 * the snapshot controller's start time of the owning session window. The constructor fixes the
 * relative mode, unit display and precision for the renderer's lifetime. A null value skips
 * formatting and keeps the superclass's rendering of the cell.
 */
package com.zendeno.frontend.threads;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.TimeFormatter;
import com.app.client.ui.TableRenderers;

import java.awt.Component;

import javax.swing.JTable;

public class ContentionTimeRenderer extends TableRenderers.StyledCellRenderer {
    private SessionWindow owner;
    private boolean relativeTime;
    private boolean showUnits;
    private TimeFormatter.Precision timeFormat;

    public ContentionTimeRenderer(SessionWindow owner, boolean relativeTime, boolean showUnits, TimeFormatter.Precision timeFormat) {
        super(4, false, true);
        this.owner = owner;
        this.relativeTime = relativeTime;
        this.showUnits = showUnits;
        this.timeFormat = timeFormat;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call runs first so selection and focus styling are applied before the
        // text is replaced.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value != null) {
            long timestamp = ((Long) value).longValue();
            // Relative mode subtracts the session start. For example, a start time of 1000 and a
            // value of 4500 give 3500 before formatting.
            if (relativeTime) timestamp -= owner.getSnapshotController().getStartTime();
            setText(TimeFormatter.format(timestamp, showUnits, timeFormat));
        }

        return this;
    }
}
