/*
 * Base action that keeps its owning view. Its actionPerformed only switches the controller's frame
 * to the wait cursor, and subclasses call it before starting their work. The cursor is not reset
 * here.
 */
package com.zendeno.frontend.action;

import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*
 * Base action that sets the wait cursor on the owner's frame.
 */
public class WaitCursorAction extends AbstractAction 
{
  private AbstractView owner;
  
  public WaitCursorAction( AbstractView owner ) {
    this.owner = owner;
  }


  public void actionPerformed( ActionEvent evt ) {
    Cursor waitCursor = Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR );
    owner.getController().getFrame().setCursor( waitCursor );
  }


  protected AbstractView getOwner() {
    return owner;
  }

}
