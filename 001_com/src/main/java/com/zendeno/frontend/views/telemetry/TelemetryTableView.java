/*
 * Telemetry view that shows its statistics in a JTable. The table model reads the series of the
 * stats afresh on every call and keeps no copy of its own. updateView tells the table its
 * structure changed, so both the series columns and the row count are taken again from the current
 * data.
 */
package com.zendeno.frontend.views.telemetry;

import com.zendeno.core.model.Series;
import com.zendeno.core.model.StatsNode;
import com.zendeno.core.model.stats.AbstractStats;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.views.TelemetryView;
import com.zendeno.frontend.views.ViewAvailability;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A telemetry view that lists its statistics in a table: one row per sample time, with the
 * value of each series in its own column.
 */
public class TelemetryTableView extends TelemetryViewBase {
    private SampleTableModel model;
    private JTable table;

    public TelemetryTableView(TelemetryView parent, AbstractStats stats, ViewAvailability availability) {
        super(parent, stats, availability, titleOf(stats));
    }

    protected void createComponents() {
        super.createComponents();
        model = new SampleTableModel();
    }

    protected void layoutComponents() {
        super.layoutComponents();
        table = new JTable(model);
        getContentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Writes every row of the table with its column names, as the other table views do.
     */
    protected boolean exportView(PrintWriter out, File file) {
        HtmlTable.writeTable(out, table, file);
        return true;
    }

    public void updateView() {
        // The model is null until createComponents has run, while updates can come earlier through
        // the stats listener that the base constructor adds.
        if (model != null) {
            model.fireTableStructureChanged();
        }
        super.updateView();
    }

    private class SampleTableModel extends AbstractTableModel {

        private List<Series> getSeries() {
            List<Series> series = new ArrayList<Series>();
            for (Iterator<Series> it = getStats().iterateChildren(); it.hasNext(); ) {
                series.add(it.next());
            }
            return series;
        }

        public int getRowCount() {
            List<Series> series = getSeries();
            // Rows follow the sample count of the first series, whose times also fill the Time
            // column.
            return series.isEmpty() ? 0 : series.get(0).getData().getCount();
        }

        public int getColumnCount() {
            return getSeries().size() + 1;
        }

        /**
         * Column 0 holds the time, and column n the series at index n-1.
         */
        public String getColumnName(int column) {
            return column == 0 ? "Time" : getSeries().get(column - 1).getKind().getLabel();
        }

        public Object getValueAt(int row, int column) {
            List<Series> series = getSeries();
            if (column == 0) {
                return getTimeScale().formatTime(series.get(0).getData().getTimes()[row]);
            }
            StatsNode.StatsKind values = series.get(column - 1).getData();
            // Another series may have fewer samples: with 5 in the first series and 3 in this one,
            // rows 3 and 4 stay empty in this column.
            if (row >= values.getCount()) {
                return null;
            }
            int scale = getStats().getScale();
            // A scale of 1 shows the raw integer. Otherwise the value is divided by the scale
            // before formatting, so 2048 with scale 1024 becomes 2.0.
            return scale == 1 ? (Object)Integer.valueOf(values.getArray()[row]) : getStats().getFormat(0).format(values.getArray()[row] / (double)scale);
        }
    }
}
