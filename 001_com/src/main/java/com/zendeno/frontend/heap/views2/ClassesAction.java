/*
 * View-switch action that shows the classes view, named "classes". It only adds a label, a
 * description and an icon to HeapViewAction.
 */
package com.zendeno.frontend.heap.views2;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

import javax.swing.Icon;

public class ClassesAction extends HeapViewAction {
    public ClassesAction(ViewHost objectSetController) {
        super(objectSetController, "classes");
        
        putValue(NAME, "Classes");
        putValue(SHORT_DESCRIPTION, "Show all classes comprising the current object set with the number of allocated objects.");
        putValue(SMALL_ICON, classesIcon);
    }
    
    /**
     * Declared after the constructor, but static fields are set when the class is initialised, so
     * the icon is ready before any instance is built.
     */
    private static final Icon classesIcon = FrontendApplication.loadIcon("heap_classes_16.png");    
}
