/*
 * Filter panel for the thread list view offering both, alive-only or dead-only choices. The view's
 * state chart is its owner component, and each selection change calls the view's onFilterChanged.
 */
package com.zendeno.frontend.threads;

import javax.swing.JComponent;
import com.zendeno.frontend.views.threads.ThreadListView;

public class UsagesFilter extends FilterPanel {
   /**
    * The values of these constants match the positions of the labels in getChoices.
    */
   public static final int BOTH = 0;
   public static final int ALIVE = 1;
   public static final int DEAD = 2;
   private ThreadListView owner2;

   public UsagesFilter(ThreadListView owner) {
      super(owner);
      this.owner2 = owner;
   }

   protected String[] getChoices() {
      return new String[]{"Both alive and dead ", "Alive only", "Dead only"};
   }

   protected String getEntityName() {
      return "usages";
   }

   protected JComponent getOwnerComponent() {
      return this.owner2.getStateChart();
   }

   protected void onSelectionChanged() {
      this.owner2.onFilterChanged();
   }
}
