/*
 * Package list panel that builds a PackageTableModel with the panel's two scales and passes
 * showFilter on to the filter bar. The ViewContext constructor leaves showFilter false.
 */
package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.ui.panel.section.ProfileSection;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.section.filter.FilterAction;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.views.ViewContext;

/**
 * Shows the packages.
 */
public class PackageListPanel extends AbstractListPanel
{

  //---------------------------------------------------------- Constructors

  public PackageListPanel(ProfileSection source, FilterAction filter, ValueType scale1,
                            ValueType scale2, boolean showFilter)
  {
    super(source, filter, scale1, scale2, showFilter);
  }


  public PackageListPanel(ViewContext parent, ValueType scale1, ValueType scale2)
  {
    super(parent, scale1, scale2);
  }

  //---------------------------------------------------------- Protected methods

  protected PackageTableModel createPackageModel()
  {
    // createTableModel delegates here, so this is the model the table gets, built with the scales
    // from the constructor.
    return new PackageTableModel(this, getPrimaryScale(), getSecondaryScale());
  }

  public String getTitle()
  {
    return "Packages";
  }

  //---------------------------------------------------------- TablePanel methods

  protected NodeModel createTableModel()
  {
    return createPackageModel();
  }

}
