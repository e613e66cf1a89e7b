/*
 * Class-list step panel whose wording depends on the class-objects flag, for example "Multiple
 * classes" for several classes or "java.lang.Class object" for one class object.
 */
package com.zendeno.frontend.view;

import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;

public class ClassListView extends ClassesBasedView
{
  public ClassListView( ClassStats[] classes, boolean classObjects, HeapSessionController context ) {
    super( classes, classObjects, context );
  }

  
  protected String pluralName() {
    return isClassObjects() ? "java.lang.Class objects" : "classes";
  }
  
  
  protected String singularName() {
    return isClassObjects() ? "java.lang.Class object" : "Class";
  }
}
