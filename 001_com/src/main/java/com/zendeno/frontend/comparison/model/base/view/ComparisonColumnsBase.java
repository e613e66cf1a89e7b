/*
 * Maps a comparison view's rows onto a three-column table: the row name, then a ComparisonValue
 * for the primary and one for the secondary measure, which subclasses compute from each row
 * object. getValueAt fetches the row through the inherited getObjectAt and dispatches on the
 * column index. The renderer from getColumnRenderer formats these values at paint time with the
 * column's metric and the scale of the view's ComparisonOptions. Filtering looks at the row name
 * only, and rows sort by the primary column by default.
 */
package com.zendeno.frontend.comparison.model.base.view;

import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.table.NodeModel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The columns of a comparison table: the name of the row, then the differences of the primary and
 * the secondary measure between the two snapshots.
 */
public abstract class ComparisonColumnsBase extends NodeModel
{
  /**
   * Model column indices; getColumnName and getValueAt treat every index other than 0 and 1 as the
   * secondary column.
   */
  public static final int NAME_COLUMN = 0;
  public static final int PRIMARY_COLUMN = 1;
  public static final int SECONDARY_COLUMN = 2;


  private final ComparisonViewBase view;


  public ComparisonColumnsBase(ComparisonViewBase view)
  {
    super(view);
    this.view = view;
  }


  /**
   * The options that the view settings of the view keep.
   */
  protected ComparisonOptions getOptions()
  {
    // Requires the view's getComparisonDataView to return ComparisonOptions, otherwise the cast
    // fails with a ClassCastException.
    return (ComparisonOptions) view.getComparisonDataView();
  }


  protected abstract String getRowName(Object row);

  protected abstract String getNameHeader();

  protected abstract String getPrimaryTitle();

  protected abstract String getSecondaryTitle();

  protected abstract ValueType getPrimaryMetric();

  protected abstract ValueType getSecondaryMetric();

  protected abstract ComparisonValue getPrimaryValue(Object row);

  protected abstract ComparisonValue getSecondaryValue(Object row);


  public int getColumnCount()
  {
    return 3;
  }


  public String getColumnName(int column)
  {
    switch (column) {
      case NAME_COLUMN:
        return getNameHeader();
      case PRIMARY_COLUMN:
        return getPrimaryTitle();
      default:
        return getSecondaryTitle();
    }
  }


  public Class<?> getColumnClass(int column)
  {
    return column == NAME_COLUMN ? String.class : ComparisonValue.class;
  }


  public Object getValueAt(int rowIndex, int column)
  {
    Object row = getObjectAt(rowIndex);
    // A row index without an object yields a null cell, which the value renderer draws as empty
    // text.
    if (row == null) return null;

    switch (column) {
      case NAME_COLUMN:
        return getRowName(row);
      case PRIMARY_COLUMN:
        return getPrimaryValue(row);
      default:
        return getSecondaryValue(row);
    }
  }


  protected boolean matchesFilter(Object o, String filter)
  {
    return matchesName(getRowName(o), filter);
  }


  /**
   * Rows are sorted by the primary difference.
   */
  protected int getDefaultSortColumn()
  {
    return PRIMARY_COLUMN;
  }


  /**
   * The differences in the measure and the scale that the view settings hold when they are shown.
   */
  public TableCellRenderer getColumnRenderer(int column)
  {
    // The name column gets no custom renderer; only the two value columns are formatted here.
    if (column == NAME_COLUMN) return null;

    // Fixed when the renderer is created, so each renderer instance stays bound to the one column
    // it was asked for.
    final boolean primary = column == PRIMARY_COLUMN;
    return new DefaultTableCellRenderer()
    {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
        // The metric and the scale are read on every paint rather than when the renderer is built,
        // so a change of view settings shows at the next repaint without new renderers.
        ValueType metric = primary ? getPrimaryMetric() : getSecondaryMetric();
        String text = value == null ? "" : ((ComparisonValue) value).format(metric, getOptions().getScale());
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        setHorizontalAlignment(JLabel.RIGHT);
        return this;
      }
    };
  }


  protected int getDefaultColumnWidth(int column)
  {
    return column == NAME_COLUMN ? 300 : 120;
  }
}
