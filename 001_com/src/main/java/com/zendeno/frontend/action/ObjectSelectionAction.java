/*
 * Swing action that, when fired, sends an objects request through its owning view. The request
 * carries an InstanceView, built from the stored names, that describes the step. It asks either
 * for a set of object ids or, once setTarget has been given a class, for that one class. Callers
 * set ids, names and target through the setters before the action fires. The base call switches
 * the frame to the wait cursor before the request goes out.
 */
package com.zendeno.frontend.action;

import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.comm.requests.ObjectsRequest;
import com.zendeno.core.comm.ViewOptions.Request;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.view.InstanceView;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;

/*
 * Sends a request for the given object ids or for the objects of a class.
 */
public class ObjectSelectionAction extends WaitCursorAction
{
  /**
   * Sent only while target is null; a null or empty collection with no target makes
   * actionPerformed return without doing anything.
   */
  private Collection<Long> objectIds;
  
  private String[] names;
  
  private ClassInfo target;

  
  public ObjectSelectionAction( AbstractView owner) {
    super( owner );
  }

  
  public void setObjectId( Long objectId ) {
    setObjectIds( Collections.singletonList( objectId ) );
  }

  
  /**
   * Resets any class target so that the next firing sends these ids instead.
   */
  public void setObjectIds( Collection<Long> objectIds ) {
    target = null;
    this.objectIds = objectIds;
  }

  
  public void setNames( String[] names ) {
    this.names = names;
  }

  
  public void actionPerformed( ActionEvent evt ) {
    // Returns before the wait cursor is set when there is nothing to request.
    if( (objectIds == null || objectIds.size() == 0) && target == null ) {
      return;
    }
    
    super.actionPerformed( evt );
    
    AbstractView view = getOwner();
    Request req;    
    if( target == null ) {
      req = new ObjectsRequest( view.getSessionId(), objectIds, false, false );
    }
    else {
      // Class requests use a session id of 0 and a one-element class list, not the view's session
      // id.
      req = new ObjectsRequest( 0, 
                    Collections.singletonList( new ClassStats( HeapKind.CLASS, target.getId() ) ),
                    true );
    }
    
    view.sendRequest( req, new InstanceView( names, view.getController() ) );
  }


  /**
   * Unlike setObjectIds, this leaves the stored ids in place; a non-null target takes precedence
   * over them.
   */
  public void setTarget( ClassInfo target ) {
    this.target = target;
  }

}
