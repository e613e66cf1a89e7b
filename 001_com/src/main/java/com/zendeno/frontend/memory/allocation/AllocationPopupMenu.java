/*
 * Builds the popup menu of an allocation tree view: the bytes action at the top, the count action
 * in the first group, then the view host's display items if the view has them, and finally the
 * owner tab's record button. The count item is kept in menuItem so setItemVisible can show or hide
 * it later.
 */
package com.zendeno.frontend.memory.allocation;

import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.frontend.calltree.CountColumn;
import com.zendeno.frontend.memory.ViewHost;
import com.ui.toolbar.PopupMenuBuilder;

import javax.swing.JMenuItem;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class AllocationPopupMenu extends CountColumn {

    private JMenuItem menuItem;
    
    
    // ////////////////////////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    // ////////////////////////////////////////////////////////////////////////////////////

    public AllocationPopupMenu( AbstractAllocationTreeView treeView ) {
        super( treeView );
    }
        
    /**
     * menuItem is only set in addMenuItems, so calling this earlier throws.
     */
    public void setItemVisible( boolean visible ) {
        menuItem.setVisible( visible );
    } 


    // ////////////////////////////////////////////////////////////////////////////////////
    //
    // Protected methods
    //
    // ////////////////////////////////////////////////////////////////////////////////////

    protected void addMenuItems( PopupMenuBuilder builder ) {
        super.addMenuItems( builder );   
        // The cast assumes the view passed to the constructor, which is always an
        // AbstractAllocationTreeView.
        AbstractAllocationTreeView view = (AbstractAllocationTreeView)getView();
        builder.addMenuItem( view.getBytesAction(), PopupMenuBuilder.TOP );
        menuItem = builder.addMenuItem( view.getCountAction(), PopupMenuBuilder.FIRST_GROUP  );
        // The count item starts hidden when the liveness type is OBJECTS.
        menuItem.setVisible( view.getLivenessType() != LivenessType.OBJECTS );
        // The separator key is one above FIRST_GROUP, so it sits right after the first group.
        builder.addSeparator( _Integer.valueOf( PopupMenuBuilder.FIRST_GROUP.intValue() + 1 ) );
        // Display mode and toolbar state items appear only for views that are also a ViewHost.
        if ( view instanceof ViewHost ) {
            ViewHost viewHost = (ViewHost)view;
            builder.addMenuItem( viewHost.getDisplayMode(), PopupMenuBuilder.SECOND_GROUP );
            builder.addMenuItem( viewHost.getToolbarState(), PopupMenuBuilder.SECOND_GROUP );
            builder.addSeparator( PopupMenuBuilder.SECOND_GROUP );
        }
        builder.addSeparator( PopupMenuBuilder.THIRD_GROUP );
        builder.addMenuItem( view.getOwnerTab().getRecordButton(), PopupMenuBuilder.THIRD_GROUP );
    }  
}
