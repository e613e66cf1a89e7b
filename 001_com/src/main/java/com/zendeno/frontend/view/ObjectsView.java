/*
 * Step panel for the starting object set; it has no details to lay out or export, and only the
 * summary changes. The summary joins "Recorded" or "All", then " objects", then an optional "
 * after full GC". Recorded objects after a full GC give "Recorded objects after full GC"; with
 * neither flag the text is "All objects".
 */
package com.zendeno.frontend.view;

import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JPanel;

public class ObjectsView extends SelectionStepPanel
{
  private boolean afterFullGc;
  
  private boolean recorded;
  
  
  public ObjectsView( boolean afterFullGc, 
                      boolean recorded, 
                      HeapSessionController controller )
  {
    super( controller );

    this.afterFullGc = afterFullGc;
    this.recorded = recorded;
  }

  
  protected String getSummaryText() {
    StringBuffer summary = new StringBuffer();

    if( recorded ) {
      summary.append( "Recorded" );
    }
    else {
      summary.append( "All" );
    }
    
    summary.append( " objects" );
    
    if( afterFullGc ) {
      summary.append( " after full GC" );
    }
    
    return summary.toString();
  }
  

  protected void layoutDetails( JPanel panel, GridBagConstraints gbc ) {
    // nothing
  }


  protected void writeDetails( PrintWriter out, File directory ) {
    // nothing    
  }
}
