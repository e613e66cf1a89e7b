/*
 * Keeps the last row list given to setRows so that refresh can push it through the table again. It
 * keeps the selected entry across those updates by its name rather than by its row index.
 * saveSelection and restoreSelection are the hooks that the base panel's setRows runs around
 * replacing the items, and they read names through the package table model. A filter bar is
 * created along with the table's filter panel and placed at the bottom of the panel.
 */
package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.section.ProfileSection;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.section.filter.FilterAction;
import com.zendeno.frontend.views.Refreshable;
import com.zendeno.frontend.views.ViewContext;
import com.zendeno.frontend.viewtools.FilterBar;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Base panel for showing class or package statistics.
 */
public abstract class AbstractListPanel<M extends AbstractPackageTableModel> extends AbstractObjectPanel<M>
  implements Refreshable
{

  //---------------------------------------------------------- Fields

  private ValueType primaryScale;
  private ValueType secondaryScale;
  private boolean showFilter;
  private String selectedName;
  private Rectangle viewRect;
  private FilterBar filterPanel;
  /**
   * Null until the first setRows, so refresh does nothing before then.
   */
  private ArrayList<? extends Object> savedRows;

  //---------------------------------------------------------- Constructors

  public AbstractListPanel(ProfileSection<SessionWindow> source, FilterAction filter,
                           ValueType scale1, ValueType scale2, boolean showFilter)
  {
    super(source, filter);
    primaryScale = scale1;
    secondaryScale = scale2;
    this.showFilter = showFilter;
    initPanel();
  }


  /**
   * Leaves showFilter false, so the filter bar is created with false.
   */
  public AbstractListPanel(ViewContext parent, ValueType scale1, ValueType scale2)
  {
    super(parent);
    primaryScale = scale1;
    secondaryScale = scale2;
    initPanel();
  }

  //---------------------------------------------------------- AbstractObjectPanel methods

  public void refresh()
  {
    if (savedRows!=null) setRows(savedRows);
  }

  public void setRows(ArrayList<? extends Object> list)
  {
    // Stored before the base call, which only posts the update, so a later refresh reuses this
    // list.
    savedRows = list;
    super.setRows(list);
  }

  public void setFilterVisible(boolean visible)
  {
    // Needs createFilterPanel to have built the bar first.
    filterPanel.setGlobalVisible(visible);
  }

  //---------------------------------------------------------- TablePanel methods

  protected void createFilterPanel()
  {
    super.createFilterPanel();
    filterPanel = new FilterBar((SessionWindow)getWindow(), getPanel(), showFilter);
  }

  protected void addFilterPanel()
  {
    super.addFilterPanel();
    getPanel().add(filterPanel, BorderLayout.SOUTH);
  }

  //---------------------------------------------------------- Protected methods

  protected void saveSelection()
  {
    int row = getTable().getSelectedRow();
    if (row > -1)
    {
      // Kept by name, so the same entry is found again after the rows are re-sorted or filtered
      // and its index moves.
      selectedName = ((AbstractPackageTableModel) getModel()).getNameAt(row);
    }
    else
    {
      selectedName = null;
    }
    // The viewport position is taken whether or not a row was selected, but it is only used when
    // the name is found again.
    viewRect = getScrollPane().getViewport().getViewRect();
  }

  protected void restoreSelection()
  {
    // A null name or one no longer in the rows gives -1, leaving the table unselected and the
    // scroll position as it was.
    int row = ((AbstractPackageTableModel) getModel()).indexOfName(selectedName);
    if (row > -1)
    {
      getTable().getSelectionModel().setSelectionInterval(row, row);
      getTable().scrollRectToVisible(viewRect);
    }
  }

  protected ValueType getPrimaryScale()
  {
    return primaryScale;
  }

  protected ValueType getSecondaryScale()
  {
    return secondaryScale;
  }
}
