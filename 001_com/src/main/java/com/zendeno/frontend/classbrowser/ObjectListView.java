/*
 * Table view for object panels. When the panel has a filter action, the view adds it to the
 * context menu in the third group, after a separator.
 */
package com.zendeno.frontend.classbrowser;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.ui.panel.section.filter.FilterAction;
import com.zendeno.frontend.ui.panel.table.TableView;

public class ObjectListView extends TableView
{


  public ObjectListView(AbstractObjectPanel b)
  {
    super(b);
    initTable();
  }


  public ObjectListView(AbstractObjectPanel b, boolean show)
  {
    super(b, show);
    initTable();
  }

  @Override
  protected void customizeRenderer(PopupMenuBuilder e)
  {
    super.customizeRenderer(e);
    FilterAction a = ((AbstractObjectPanel)getOwner()).getFilter();
    if (a!=null)
    {
      e.addSeparator(PopupMenuBuilder.THIRD_GROUP);
      e.addMenuItem(a, PopupMenuBuilder.THIRD_GROUP);
    }
  }
}
