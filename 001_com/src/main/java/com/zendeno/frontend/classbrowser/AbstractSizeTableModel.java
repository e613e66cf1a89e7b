/*
 * Model for rows that have both a memory size and an instance count. Count mode decides which of
 * the two is the primary bar and which the secondary, and the titles, scales and values swap
 * together. Both the mode and the unit come from the owner panel's details, which must be a
 * ProfileOptions.
 */
package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.config.options.ProfileOptions;
import com.zendeno.frontend.options.ObjectMeasure;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.table.TablePanel;

/**
 * Base model supporting values shown as bytes and instance count.
 */
public abstract class AbstractSizeTableModel extends AbstractObjectTableModel
{

  //---------------------------------------------------------- Constructors

  public AbstractSizeTableModel(TablePanel source, boolean hasInstanceCount)
  {
    super(source, hasInstanceCount);
  }

  //---------------------------------------------------------- Abstract methods

  /**
   * @param obj the row object
   * @return the instance count
   */
  protected abstract long getInstanceCountOf(Object obj);


  /**
   * @param obj the row object
   * @return the memory size
   */
  protected abstract long getSizeOf(Object obj);

  //---------------------------------------------------------- AbstractObjectTableModel methods

  protected Unit getSizeBar()
  {
    // The options unit always reaches the bar that shows size: the primary bar in size mode and
    // the secondary bar in count mode, each set through setItems.
    return isCountMode() ? null : getStatistics().getUnit();
  }

  protected Unit getCountBar()
  {
    return isCountMode() ? getStatistics().getUnit() : null;
  }

  protected String getNameTitle()
  {
    return "Name";
  }

  /**
   * Final so the titles always follow the mode; subclasses change the texts through
   * getInstanceCountTitle and getSizeTitle.
   */
  protected final String getPrimaryTitle()
  {
    return isCountMode() ? getInstanceCountTitle() : getSizeTitle();
  }

  protected final String getSecondaryTitle()
  {
    return isCountMode() ? getSizeTitle() : getInstanceCountTitle();
  }

  protected ValueType getPrimaryScale()
  {
    return isCountMode() ? ValueType.COUNT : ValueType.SIZE;
  }

  protected ValueType getSecondaryScale()
  {
    return isCountMode() ? ValueType.SIZE : ValueType.COUNT;
  }

  protected String getInstanceCountTitle()
  {
    return "Instance count";
  }

  protected String getSizeTitle()
  {
    return "Size";
  }

  protected long getPrimaryValue(Object o)
  {
    return isCountMode() ? getInstanceCountOf(o) : getSizeOf(o);
  }

  protected long getSecondaryValue(Object o)
  {
    return isCountMode() ? getSizeOf(o) : getInstanceCountOf(o);
  }

  //---------------------------------------------------------- Protected methods

  protected boolean isCountMode()
  {
    // A disabled window forces count mode without reading the options.
    if (!getOwnerPanel().getWindow().isEnabled()) return true;
    return getStatistics().getMeasure()== ObjectMeasure.COUNT;
  }

  protected ProfileOptions getStatistics()
  {
    // AbstractObjectPanel returns null here, so the owner panel must override getDetails to return
    // a ProfileOptions.
    return (ProfileOptions)getOwnerPanel().getDetails();
  }

}
