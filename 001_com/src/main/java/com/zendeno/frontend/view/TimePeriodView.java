/*
 * Label-list step panel for time period labels, with summaries such as "Time period" or "Multiple
 * time periods".
 */
package com.zendeno.frontend.view;

import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;

public class TimePeriodView extends LabelListView
{
  public TimePeriodView( String[] labels, HeapSessionController controller ) {
    super( labels, controller );
  }
  
  protected String pluralName() {
    return "time periods";
  }
  
  protected String singularName() {
    return "Time period";
  }
}
