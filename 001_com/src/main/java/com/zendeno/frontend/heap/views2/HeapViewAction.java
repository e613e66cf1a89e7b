/*
 * Base for the actions that switch the heap walker's object-set view. Each holds a view host and a
 * view name. On a click, it takes the name returned by getNotice and passes it to the host's
 * showView, with flags taken from the action command and the event source. Subclasses change
 * getNotice to pick a different view, and use refresh to collect settings from the view-change
 * dialog.
 */
package com.zendeno.frontend.heap.views2;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.heapwalker.objectset.ViewChangeDialog;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

public abstract class HeapViewAction extends ButtonAction {
    public static String newDataSetCommand = "newDataSet";
    public static String historyCommand = "history";
    public static final String overviewIconKey = "overviewIcon";

    private ViewHost objectSetController;
    private String viewName;

    public HeapViewAction(ViewHost objectSetController, String viewName) {
        this.objectSetController = objectSetController;
        this.viewName = viewName;
    }
    
    public String getViewName() {
        return viewName;
    }
    
    protected ViewHost getController() {
        return objectSetController;
    }

    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        // A null command sets neither flag; "history" requests a new history page, and
        // "newDataSet" sets the new-data-set flag.
        boolean createNewHistoryPage = (actionCommand != null && actionCommand.equals(historyCommand));
        boolean newDataSet = (actionCommand != null && actionCommand.equals(newDataSetCommand));
        
        // With a null view name, a click does nothing.
        if (viewName != null) {
            String notice = getNotice();
            
            // A toggle button clicked while its own view is already current also forces a new
            // history page. For example, clicking the classes toggle while "classes" is showing
            // calls showView("classes", true, false, null).
            boolean currentViewIsToggleButton = 
                e.getSource() instanceof JToggleButton && notice.equals(objectSetController.getCurrentViewName()); 
                
            objectSetController.showView(notice, createNewHistoryPage || currentViewIsToggleButton, newDataSet, null);
        }
    }
    
    public String toString() {
        return (String)getValue(NAME);
    }

    /**
     * Default notice is the view name itself; subclasses return variants such as viewName +
     * "hprofNotice".
     */
    protected String getNotice() {
        return viewName;
    }

    public Object getStateValue() {
        return "";
    }
    
    /**
     * Empty hook; AllocationsAction and ReferencesAction override it to store a dialog mode that
     * their next click applies.
     */
    public void refresh(ViewChangeDialog dialog) {
    }
}
