/*
 * Class list panel whose table model is a ClassTableModel built with the panel's two scales. Its
 * rows are named by looking up each class key. Both constructors leave showFilter false.
 */
package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.section.ProfileSection;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.section.filter.FilterAction;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.views.ViewContext;

/**
 * Shows the classes.
 */
public class ClassListPanel extends AbstractListPanel
{

  //---------------------------------------------------------- Constructors

  public ClassListPanel(ProfileSection<SessionWindow> source, FilterAction filter, ValueType scale1,
                        ValueType scale2)
  {
    super(source, filter, scale1, scale2, false);
  }


  public ClassListPanel(ViewContext parent, ValueType scale1, ValueType scale2)
  {
    super(parent, scale1, scale2);
  }

  //---------------------------------------------------------- Protected methods

  protected ClassTableModel createModel()
  {
    // The scales come from the fields that AbstractListPanel set from the constructor arguments.
    return new ClassTableModel(this, getPrimaryScale(), getSecondaryScale());
  }

  public String getTitle()
  {
    return "Classes";
  }

  //---------------------------------------------------------- TablePanel methods

  protected NodeModel createTableModel()
  {
    // The table model hook delegates here, so an override of createModel changes the table's
    // model.
    return createModel();
  }

}
