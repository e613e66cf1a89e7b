/*
 * Button action labelled "Use Selected Objects" that passes each firing to its owning view's
 * useSelectedObjects and builds no request of its own.
 */
package com.zendeno.frontend.action;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;

import java.awt.event.ActionEvent;

public class UseSelectedObjectsAction extends ButtonAction 
{
  private AbstractView owner;
  
  
  
  public UseSelectedObjectsAction( AbstractView owner ) {
    this.owner = owner;
    putValue( NAME, "Use Selected Objects" );
    putValue( SMALL_ICON, FrontendApplication.USE_SELECTED_ICON );
  }


  public void actionPerformed(ActionEvent evt) {
    owner.useSelectedObjects();
  }

}
