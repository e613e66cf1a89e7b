package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.ui.panel.section.ValueType;

/**
 * Table model for the package panel in the class browser.
 */
public class PackageTableModel extends AbstractPackageTableModel
{

  /**
   * Only the name column title differs; all values come from AbstractPackageTableModel.
   */
  public PackageTableModel(PackageListPanel source, ValueType scale1, ValueType scale2)
  {
    super(source, scale1, scale2);
  }

  
  protected String getNameTitle()
  {
    return "Package";
  }
  
}
