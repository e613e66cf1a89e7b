/*
 * Table model for lists of named heap objects. Rows are cast to HeapObject for their names and to
 * ClassStats for their size, which is the primary value. It has no secondary column and no unit
 * formatters, and it takes its column scales from the panel. It drops rows whose names the
 * window's snapshot controller excludes. getNameAt and indexOfName let AbstractListPanel keep the
 * selection by name.
 */
package com.zendeno.frontend.classbrowser;

import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.section.ValueType;

/**
 * Base table model showing package information in the package panel and class panel.
 */
public abstract class AbstractPackageTableModel extends AbstractObjectTableModel
{

  //---------------------------------------------------------- Constants

  private static final int NAME_COLUMN_WIDTH = 400;
  private static final int SIZE_COLUMN_WIDTH = 200;

  //---------------------------------------------------------- Fields

  private AbstractListPanel<?> source;
  private ValueType primaryScale;
  private ValueType secondaryScale;

  //---------------------------------------------------------- Constructors
  
  public AbstractPackageTableModel(AbstractListPanel<?> source, ValueType primaryScale,
                                   ValueType secondaryScale)
  {
    // False hides the secondary column, so the table has two columns.
    super(source, false);
    this.source = source;
    this.primaryScale = primaryScale;
    this.secondaryScale = secondaryScale;
  }

  protected Unit getSizeBar()
  {
    // Both units are null, so setItems clears the formatter of each bar.
    return null;
  }

  protected Unit getCountBar()
  {
    return null;
  }

  //---------------------------------------------------------- Public methods

  public String getNameAt(int i)
  {
    return ((HeapObject)getRowObject(i)).getName();
  }

  public int indexOfName(String name)
  {
    // A linear scan that returns the first row with that name, or -1; restoreSelection finds the
    // entry again this way.
    for (int i = 0, rows = getRowCount(); i<rows; i++)
    {
      if (getNameAt(i).equals(name)) return i;
    }
    return -1;
  }

  protected ValueType getPrimaryScale()
  {
    return primaryScale;
  }

  protected ValueType getSecondaryScale()
  {
    return secondaryScale;
  }


  //---------------------------------------------------------- AbstractObjectTableModel methods

  protected boolean isFiltered(Object o)
  {
    String name = getNameOf(o);
    // filterRows removes excluded names from the rows before the totals are taken.
    return source.getWindow().getSnapshotController().isExcluded(name);
  }

  protected String getNameOf(Object o)
  {
    return ((HeapObject)o).getName();
  }

  protected long getPrimaryValue(Object o)
  {
    return ((ClassStats)o).getSize();
  }

  protected long getSecondaryValue(Object o)
  {
    return 0;
  }

  protected long getTertiaryValue(Object o) { return 0; }

  protected int getColumnWidth(int i)
  {
    switch (i)
    {
      case COLUMN_NAME: return NAME_COLUMN_WIDTH;
      case COLUMN_PRIMARY: return SIZE_COLUMN_WIDTH;
      default:
        // Any other column uses the base width.
        return super.getColumnWidth(i);
    }
  }

  protected String getPrimaryTitle()
  {
    return primaryScale.toString();
  }

  protected String getSecondaryTitle()
  {
    return "Size";
  }

}
