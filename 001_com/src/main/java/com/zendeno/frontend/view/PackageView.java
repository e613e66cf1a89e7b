/*
 * Class-based step panel worded for packages, for example "Multiple packages", or "java.lang.Class
 * objects of package" for the class objects of one package.
 */
package com.zendeno.frontend.view;

import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;

public class PackageView extends ClassesBasedView
{
  public PackageView(ClassStats[] packages, boolean classObjects, HeapSessionController controller )
  {
    super( packages, classObjects, controller );
  }
  
  
  protected String pluralName() {
    return isClassObjects() ? "java.lang.Class objects of packages" : "packages";
  }
  
  protected String singularName() {
    return isClassObjects() ? "java.lang.Class objects of package" : "Package";
  }

}
