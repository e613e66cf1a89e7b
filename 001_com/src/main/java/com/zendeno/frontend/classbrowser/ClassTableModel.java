/*
 * Rows are ranked counts. Each row's name comes from the main view's class info for its key, and
 * its count is the primary value.
 */
package com.zendeno.frontend.classbrowser;

import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.RankedCount;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.section.ValueType;

/**
 * Table model for the class panel in the class browser.
 */
public class ClassTableModel extends AbstractPackageTableModel
{

  private ClassListPanel panel;

  public ClassTableModel(ClassListPanel panel, ValueType scale1, ValueType scale2)
  {
    super(panel, scale1, scale2);
    this.panel = panel;
  }

  protected String getNameTitle()
  {
    return "Class";
  }

  public String getNameAt(int i)
  {
    // Goes through getNameOf, so selection by name uses the looked-up class name.
    return getNameOf(getRowObject(i));
  }

  protected String getNameOf(Object o)
  {
    Long key = ((RankedCount)o).getKey();
    SessionWindow window = (SessionWindow)panel.getWindow();
    ClassInfo info = window.getMainView().getClassInfo(key);
    if (info!=null)
    {
      return info.getName();
    }
    // All keys without class info share this name, so indexOfName finds only the first of them.
    return "<unknown class>";
  }

  protected long getPrimaryValue(Object o)
  {
    return ((RankedCount)o).getCount();
  }

}
