/*
 * Component that holds a list of list items; the setter keeps the given list reference and the
 * getter returns null until one is set.
 */
package com.zendeno.frontend.model;

import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.ui.panel.list.ListItem;

import java.util.List;

public class ItemListModel extends BaseComponent
{
  private List<ListItem> items;

  public List<ListItem> getItems() {
    return items;
  }  

  public void setItems(List<ListItem> items) {
    this.items = items;
  }

}
