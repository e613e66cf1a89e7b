/*
 * Table model with a name column, a primary value column drawn as a proportion bar, and an
 * optional secondary bar column; subclasses supply the row values, titles and scales. filterRows
 * drops the rows the subclass filters out. From the remaining rows it sets the primary bar's total
 * and upper bound and the stored totals, which later cell values are drawn against. The bar
 * renderers are shared by all rows: each getValueAt call sets the renderer's scale and values and
 * returns its value holder. RowComparator sorts by the model's current sort column and, by
 * default, puts the largest values first.
 */
package com.zendeno.frontend.classbrowser;

import com.app.client.ui.TableRenderers;
import com.app.client.ui.table.NameRenderer;
import com.app.client.ui.table.RendererBindings;
import com.common.base.swing.search.SearchMatcher;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.table.NodeModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The base model for table models of a class or package list.
 */
public abstract class AbstractObjectTableModel extends NodeModel
{

  //---------------------------------------------------------- Constants

  protected static final int COLUMN_COUNT = 3;
  public static final int COLUMN_NAME = 0;
  public static final int COLUMN_PRIMARY = COLUMN_NAME+1;
  /**
   * Column indexes are fixed. When the secondary column is hidden, getColumnCount reports 2, so
   * index 2 is not asked for.
   */
  public static final int COLUMN_SECONDARY = COLUMN_PRIMARY+1;

  /**
   * Computed once when the class loads: the default row height of a new JTable, less five pixels.
   */
  private static final int ROW_HEIGHT = new JTable().getRowHeight()-5;
  private static final int MIN_WIDTH = 50;
  private static final int NAME_WIDTH = 300;
  private static final int PRIMARY_WIDTH = 400;
  private static final int SECONDARY_WIDTH = 120;

  //---------------------------------------------------------- Fields

  private TableRenderers.StyledCellRenderer primaryBarRenderer;
  private NameRenderer nameRenderer;
  private ProportionBarRenderer primaryBar;
  private ProportionBarRenderer secondaryBar;
  private TableColumn primaryColumn;
  private boolean showSecondary;
  private long totalPrimary;
  private long totalSecondary;

  //---------------------------------------------------------- Constructors

  public AbstractObjectTableModel(Object source, boolean showSecondary)
  {
    super(source);
    this.showSecondary = showSecondary;

    primaryBarRenderer = new TableRenderers.StyledCellRenderer(2, false, true);
    // Both renderers take the same setting from isHighlightEnabled, which is false unless
    // overridden. Because it is called from this constructor, an override can't rely on subclass
    // fields.
    primaryBarRenderer.setUseStyledText(isHighlightEnabled());
    nameRenderer = new NameRenderer();
    nameRenderer.setHighlighted(isHighlightEnabled());

    primaryBar = new ProportionBarRenderer(this, ROW_HEIGHT, null);
    secondaryBar = new ProportionBarRenderer(this, ROW_HEIGHT, null);
    // The secondary bar is right-aligned and shows no percentage.
    secondaryBar.setLeftAligned(!true);
    secondaryBar.setShowPercent(!true);
  }

  protected boolean isHighlightEnabled()
  {
    return false;
  }

  //---------------------------------------------------------- NodeModel methods

  public synchronized void reset()
  {
    totalPrimary = 0;
    totalSecondary = 0;
    // The totals are zeroed before the base reset, so getTotalPrimary and getTotalSecondary read 0
    // until filterRows runs again.
    super.reset();
  }

  public synchronized void setItems(ArrayList<? extends Object> items)
  {
    // Units are set again on every setItems, so a subclass change of measure takes effect with the
    // next row update.
    primaryBar.setUnitFormatter(getSizeBar());
    secondaryBar.setUnitFormatter(getCountBar());
    super.setItems(items);
  }

  //---------------------------------------------------------- Abstract methods

  protected abstract Unit getCountBar();
  protected abstract Unit getSizeBar();

  //---------------------------------------------------------- Public methods

  protected boolean matchesName(Object o, String filter)
  {
    return SearchMatcher.matches(SearchMatcher.normalize(getNameOf(o)), filter, false);
  }

  public TableColumn getPrimaryColumn()
  {
    return primaryColumn;
  }

  public boolean usesNameRenderer()
  {
    return false;
  }

  //---------------------------------------------------------- TableModel methods

  public Object getValueAt(int row, int column)
  {
    if (row>=getRowCount()) return null;
    // Only the row equal to SELECTED_ROW hands the current selection to the shared styled
    // renderer. Every other row clears it, because one renderer draws all rows.
    if (row==SELECTED_ROW)
    {
      primaryBarRenderer.setSelectedItem(getSelection());
    }
    else
    {
      primaryBarRenderer.setSelectedItem(null);
    }
    Object o = getRowObject(row);
    switch (column)
    {
      case COLUMN_NAME:
      {
        return getNameOf(o);
      }

      case COLUMN_PRIMARY:
      {
        // The tertiary value is this cell's limit, while the secondary column always gets a limit
        // of 0.
        return formatBar(getPrimaryValue(o), getTertiaryValue(o), primaryBar, getPrimaryScale(), true);
      }

      case COLUMN_SECONDARY:
      {
        return formatBar(getSecondaryValue(o), 0, secondaryBar, getSecondaryScale(), true);
      }

      default:
      {
        throw new IllegalArgumentException("column " + column);
      }
    }
  }

  /**
   * Fills the bar's own value holder and returns it, so the returned object reflects the last cell
   * formatted with this bar.
   */
  protected Object formatBar(final long v, final long total, ProportionBarRenderer bar, ValueType scale, boolean enabled)
  {
    bar.setValueType(scale);
    ProportionBarRenderer.ProportionValues values = bar.getValues();
    values.setValue(v);
    values.setLimit(total);
    values.setEnabled(enabled);
    return values;
  }

  public int getColumnCount()
  {
    // 3 columns with the secondary bar and 2 without; the dropped column is always the last one,
    // COLUMN_SECONDARY.
    return COLUMN_COUNT-(showSecondary ? 0 : 1);
  }

  public String getColumnName(int column)
  {
    switch (column)
    {
      case COLUMN_NAME:
        return getNameTitle();
      case COLUMN_PRIMARY:
        return getPrimaryTitle();
      case COLUMN_SECONDARY:
        return getSecondaryTitle();
      default:
        throw new IllegalArgumentException("column "+column);
    }
  }

  public TableCellRenderer getCellRenderer(int column)
  {
    switch (column)
    {
      case COLUMN_NAME:
        return getPrimaryRenderer();
      case COLUMN_PRIMARY:
        return primaryBar;
      case COLUMN_SECONDARY:
        return secondaryBar;
      default:
        throw new IllegalArgumentException("column "+column);
    }
  }

  //---------------------------------------------------------- Abstract methods

  protected abstract long getPrimaryValue(Object o);
  protected abstract long getSecondaryValue(Object o);
  protected abstract String getNameOf(Object o);
  protected abstract long getTertiaryValue(Object o);
  protected abstract boolean isFiltered(Object o);

  protected abstract String getNameTitle();
  protected abstract String getPrimaryTitle();
  protected abstract String getSecondaryTitle();
  protected abstract ValueType getPrimaryScale();
  protected abstract ValueType getSecondaryScale();

  //---------------------------------------------------------- Protected methods

  protected long getTotalPrimary()
  {
    return totalPrimary;
  }

  protected long getTotalSecondary()
  {
    return totalSecondary;
  }

  public TableCellRenderer getPrimaryRenderer()
  {
    // usesNameRenderer is false here, so the name column uses the styled renderer unless a
    // subclass switches it.
    return usesNameRenderer() ? nameRenderer : primaryBarRenderer;
  }

  public ProportionBarRenderer getPrimaryBar()
  {
    return primaryBar;
  }

  public ProportionBarRenderer getSecondaryBar()
  {
    return secondaryBar;
  }

  public RendererBindings.Binding[] getBindings()
  {
    return new RendererBindings.Binding[]{
      new RendererBindings.Binding(nameRenderer, COLUMN_NAME)
    };
  }

  protected TableColumn getTableColumn(int i)
  {
    TableColumn c = super.getTableColumn(i);
    if (i==COLUMN_PRIMARY)
    {
      // Kept for getPrimaryColumn, which returns null until the base class has created this
      // column.
      primaryColumn = c;
    }
    return c;
  }

  //---------------------------------------------------------- NodeModel methods

  protected Comparator<Object> createComparator()
  {
    return new RowComparator();
  }

  protected ArrayList<? extends Object> filterRows(ArrayList<? extends Object> rows)
  {
    // Starts at 1, so the bar's upper bound is never 0, even with no rows or only zero values.
    long total = 1;
    long totalP = 0;
    long totalS = 0;
    for (Iterator iterator = rows.iterator(); iterator.hasNext();)
    {
      Object o = iterator.next();
      if (isFiltered(o))
      {
        // Removes from the given list in place, so the caller's list loses the filtered rows too.
        iterator.remove();
        continue;
      }
      long v = getPrimaryValue(o);
      total = Math.max(total, v);
      totalP += v;
      if (showSecondary)
      {
        // Summed only when the secondary column is shown; otherwise totalSecondary stays 0.
        totalS += getSecondaryValue(o);
      }
    }
    primaryBar.setValueType(getPrimaryScale());
    secondaryBar.setValueType(getSecondaryScale());
    // Primary values 10, 30 and 5 give a total of 45 and an upper bound of 30. An empty list gives
    // 1 for both, with both stored totals at 0.
    primaryBar.setTotal(Math.max(1, totalP));
    primaryBar.setRange(total, 0);
    totalPrimary = totalP;
    totalSecondary = totalS;
    return rows;
  }

  protected int getColumnWidth(int i)
  {
    switch (i)
    {
      case COLUMN_NAME: return NAME_WIDTH;
      case COLUMN_PRIMARY: return PRIMARY_WIDTH;
      case COLUMN_SECONDARY: return SECONDARY_WIDTH;
      default:
        throw new IllegalArgumentException("column "+i);
    }
  }

  protected int getMinColumnWidth(int i)
  {
    switch (i)
    {
      default:
        // Every column, including unknown indexes, gets the same 50-pixel minimum.
        return MIN_WIDTH;
    }
  }

  protected int getDefaultSortColumn()
  {
    // Sorting starts on the primary value.
    return COLUMN_PRIMARY;
  }

  //---------------------------------------------------------- Inner class RowComparator

  public class RowComparator implements Comparator<Object>
  {

    final AbstractObjectTableModel owner;

    public RowComparator()
    {
      owner = AbstractObjectTableModel.this;
    }

    public int compare(Object o1, Object o2)
    {
      int result = 0;
      // An unknown sort column leaves result at 0, so all rows compare equal.
      switch (owner.getSortColumn())
      {
        case COLUMN_NAME:
        {
          String n1 = owner.getNameOf(o1);
          String n2 = owner.getNameOf(o2);
          if (n1!=null && n2!=null)
          {
            result = n1.compareTo(n2);
          }
          else
          {
            // Returned before the direction is applied, so a null name ties with any row in both
            // directions.
            return 0;
          }
          break;
        }
        case COLUMN_PRIMARY:
        {
          // compareLongs ranks the larger value first: 30 comes before 5 unless isDescending flips
          // the sign.
          result = compareLongs(owner.getPrimaryValue(o1), owner.getPrimaryValue(o2));
          break;
        }
        case COLUMN_SECONDARY:
        {
          result = compareLongs(owner.getSecondaryValue(o1), owner.getSecondaryValue(o2));
          break;
        }
      }
      // When isDescending is false, names sort from A to Z and values sort largest first; true
      // reverses both.
      return result*(owner.isDescending() ? -1 : 1);
    }

    public boolean equals(Object o)
    {
      // Equality is by identity only, so two comparators from the same model are never equal.
      return o==this;
    }


    protected int compareInts(final int i1, final int i2)
    {
      // Larger first, like compareLongs: 3 against 7 gives 1.
      return i1>i2 ? -1 : i1<i2 ? 1 : 0;
    }


    protected int compareLongs(final long lval, final long rval)
    {
      return lval>rval ? -1 : lval<rval ? 1 : 0;
    }

  }


}
