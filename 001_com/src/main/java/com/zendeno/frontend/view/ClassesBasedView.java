/*
 * Label-list step panel built from class statistics. Each entry's display name is looked up
 * through the main view's name map and handed to the label list. A flag records whether the step
 * is about java.lang.Class objects, and subclasses use it to choose their wording.
 */
package com.zendeno.frontend.view;

import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;

/*
 * Base class for views that list classes or packages.
 */
abstract public class ClassesBasedView extends LabelListView
{
  private boolean classObjects;
  
  
  /**
   * Static so it can run inside the super call before any field is set; the names keep the order
   * of the input array.
   */
  private static String[] toNames(ClassStats[] classes, HeapSessionController controller) {
    String[] names = new String[classes.length];
    
    for( int i = 0;  i < classes.length;  i++ ) {
      names[i] = classes[i].getName( controller.getWindow().getMainView().getNameMap() );
    }
    
    return names;
  }
  
  
  protected ClassesBasedView( ClassStats[] stats, 
                              boolean classObjects, 
                              HeapSessionController controller )
  {
    super( toNames( stats, controller ), controller );
    
    this.classObjects = classObjects;
  }


  public boolean isClassObjects() {
    return classObjects;
  }

}
