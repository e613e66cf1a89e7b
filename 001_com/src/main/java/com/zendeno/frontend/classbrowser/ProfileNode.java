/*
 * Table row whose primary column value is the primary bar's value holder. It is filled from the
 * row object's primary value, with the total and upper bound taken from the model's primary bar.
 * All other columns use the base row.
 */
package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.TableRow;

/**
 * Table row showing its primary value as a proportion bar.
 */
public class ProfileNode extends TableRow
{
  
  public ProfileNode(Object value, NodeModel model)
  {
    super(value, model);
  }

  public Object getValueAt(int column)
  {
    if (column == AbstractObjectTableModel.COLUMN_PRIMARY)
    {
      ProportionBarRenderer p = getModel().getPrimaryBar();
      configureRenderer(p, (AbstractObjectTableModel)getNode());
      return p.getValues();
    }
    return super.getValueAt(column);
  }

  public AbstractObjectTableModel getModel()
  {
    return (AbstractObjectTableModel)super.getRow();
  }

  protected void configureRenderer(ProportionBarRenderer p, AbstractObjectTableModel k)
  {
    ProportionBarRenderer p1 = k.getPrimaryBar();
    ProportionBarRenderer.ProportionValues values = p.getValues();
    // The total and upper bound are copied from k's primary bar, so this cell matches the scale
    // that filterRows set for the whole table.
    values.setValue(k.getPrimaryValue(getValue()));
    values.setEnabled(true);
    p.setTotal(p1.getTotal());
    p.setRange(p1.getMaxValue(), 0);
  }

  public NodeModel getRow()
  {
    return getModel();
  }
}
