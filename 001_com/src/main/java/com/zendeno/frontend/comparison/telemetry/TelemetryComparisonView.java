/*
 * Shows a telemetry comparison as a table with one row per snapshot and, below it, a line chart of
 * the same values. Both read TelemetryComparison.getValues, which holds one Long per snapshot in
 * snapshot order, null where a snapshot had no telemetry. The constructor sets the rows to the
 * indices of that list once the super constructor has built the table, so the values must be
 * collected before the view is created. Cells and chart labels format values with the unit of the
 * comparison's value type, and the chart marker comes from the IDE telemetry comparison options.
 */
package com.zendeno.frontend.comparison.telemetry;

import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.comparison.model.base.view.ComparisonViewBase;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.TelemetryComparisonOptions;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.options.MarkerShape;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.zendeno.frontend.views.settings.comparison.TelemetryComparisonSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The view of a telemetry comparison: a table with the value of each snapshot and its difference
 * to the snapshot before, and below it a chart of the values with a point for each snapshot.
 */
public class TelemetryComparisonView extends ComparisonViewBase
{
  /**
   * Width and height in pixels of each chart marker, centred on its point.
   */
  private static final int MARKER_SIZE = 8;

  /**
   * No initializer, as the super constructor creates it.
   */
  private TelemetryComparisonSettings settingsPanel;


  public TelemetryComparisonView(TelemetryComparison comparison)
  {
    super(comparison);
    // Rows are indices into the value list rather than the values, so a cell can look up the
    // previous snapshot for its difference; with no values the table stays empty.
    List<Integer> rows = new ArrayList<Integer>();
    for (int i = 0; i < comparison.getValues().size(); i++)
      rows.add(Integer.valueOf(i));
    getTableModel().setRows(rows);
    add(new Chart(), BorderLayout.SOUTH);
  }


  private TelemetryComparison getModel()
  {
    return (TelemetryComparison) getComparison();
  }


  protected void createSettingsPanel()
  {
    // In a headless export hasSettingsPanel is false and the panel stays null, which
    // getSettingsPanel then returns.
    if (hasSettingsPanel())
      settingsPanel = new TelemetryComparisonSettings(getSessionAction(), getModel().getTelemetry());
  }


  public SettingsPanel getSettingsPanel()
  {
    return settingsPanel;
  }


  public ViewOptions getComparisonDataView()
  {
    return getOptions();
  }


  private TelemetryComparisonOptions getOptions()
  {
    return ConfigStore.getInstance().getIdeSettings().getTelemetryComparisonOptions();
  }


  protected String getTabTitle()
  {
    return getComparison().getData().getTitle();
  }


  /**
   * The value with its unit, for example "1,024 bytes"; empty without a value.
   */
  private String format(Long value)
  {
    String unit = getModel().getValueType().getUnit();
    // A unit of length zero adds no trailing space, so only the grouped number remains.
    return value == null ? "" : NumberFormat.getIntegerInstance().format(value) + (unit.length() == 0 ? "" : " " + unit);
  }


  /**
   * The rows are the indices of the snapshots and keep their order.
   */
  protected NodeModel createColumns()
  {
    return new NodeModel(this)
    {
      public int getColumnCount()
      {
        return 3;
      }

      public String getColumnName(int column)
      {
        return column == 0 ? "Snapshot" : column == 1 ? getModel().getData().getTitle() : "Difference";
      }

      public Object getValueAt(int row, int column)
      {
        int index = ((Integer) getObjectAt(row)).intValue();
        List<Long> values = getModel().getValues();
        Long value = values.get(index);
        // Snapshots are numbered from 1 and named by the file of the snapshot at the same index in
        // the comparison data, so that list and the value list must line up.
        if (column == 0)
          return (index + 1) + ". " + getModel().getData().getSnapshots().get(index).getFile().getName();
        if (column == 1)
          return format(value);
        // The difference is taken to the preceding snapshot; the first row, or a row where either
        // value is null, shows an empty cell, while values 100 then 130 give ComparisonValue(100,
        // 130).
        Long previous = index == 0 ? null : values.get(index - 1);
        return value == null || previous == null ? "" : new ComparisonValue(previous.longValue(), value.longValue()).format(getModel().getValueType().getUnit());
      }

      protected boolean isSortable()
      {
        // Sorting is off, so the row order stays the snapshot order that the difference column
        // depends on.
        return false;
      }
    };
  }


  /**
   * The values as a line over the snapshots, each snapshot a point drawn with the symbol of the
   * view settings. The scale runs from the smallest to the largest value.
   */
  private class Chart extends JComponent
  {
    Chart()
    {
      setPreferredSize(new Dimension(400, 250));
    }


    protected void paintComponent(Graphics g)
    {
      List<Long> values = getModel().getValues();
      // Null values are skipped; if the list is empty or all values are null, min stays above max
      // and the chart draws nothing.
      long min = Long.MAX_VALUE;
      long max = Long.MIN_VALUE;
      for (Long value : values) {
        if (value != null) {
          min = Math.min(min, value.longValue());
          max = Math.max(max, value.longValue());
        }
      }
      if (min > max)
        return;

      // Fixed margins in pixels: 150 on the left for the value labels, 20 on top, and 30 on the
      // right and bottom for the index labels.
      int left = 150;
      int top = 20;
      int width = getWidth() - left - 30;
      int height = getHeight() - top - 30;
      g.setColor(getForeground());
      g.drawLine(left, top, left, top + height);
      g.drawLine(left, top + height, left + width, top + height);
      g.drawString(format(Long.valueOf(max)), 5, top + 5);
      g.drawString(format(Long.valueOf(min)), 5, top + height);

      MarkerShape symbol = getOptions().getSnapshotSymbol();
      int lastX = -1;
      int lastY = -1;
      for (int i = 0; i < values.size(); i++) {
        // Points are spaced evenly by index, and null values still keep their slot; three values
        // over a width of 400 give x offsets 0, 200 and 400, while a single value sits in the
        // middle.
        int x = left + (values.size() == 1 ? width / 2 : i * width / (values.size() - 1));
        g.drawString(String.valueOf(i + 1), x - 3, top + height + 15);
        if (values.get(i) == null)
          continue;
        // The minimum maps to the bottom and the maximum to the top; with min 100, max 300, height
        // 200 and value 200 the point is 100 pixels above the axis, and equal values all sit at
        // half height instead of dividing by zero.
        int y = top + height - (max == min ? height / 2 : (int) ((values.get(i).longValue() - min) * height / (max - min)));
        // The line joins the last drawn point, so a null value is bridged by one line between its
        // non-null neighbours.
        if (lastX >= 0)
          g.drawLine(lastX, lastY, x, y);
        // Any other marker shape draws no marker, leaving only the line through the point.
        if (symbol == MarkerShape.RECT)
          g.drawRect(x - MARKER_SIZE / 2, y - MARKER_SIZE / 2, MARKER_SIZE, MARKER_SIZE);
        else if (symbol == MarkerShape.CIRCLE)
          g.fillOval(x - MARKER_SIZE / 2, y - MARKER_SIZE / 2, MARKER_SIZE, MARKER_SIZE);
        lastX = x;
        lastY = y;
      }
    }
  }
}
