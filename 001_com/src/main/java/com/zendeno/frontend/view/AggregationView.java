/*
 * Abstract step panel that shows and exports the grouping level of a selection step. layoutDetails
 * adds one row with the level's name and leaves the constraints at column 0 of the next row, so
 * subclasses can add their own rows after calling it.
 */
package com.zendeno.frontend.view;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;

abstract public class AggregationView extends SelectionStepPanel
{
  private GroupMode aggregation;
  
  
  public AggregationView( GroupMode aggregationLevel, HeapSessionController controller ) 
  {
    super( controller );
  
    aggregation = aggregationLevel;
  }


  protected void layoutDetails(JPanel panel, GridBagConstraints gbc)
  {
    gbc.gridx = 0;
    gbc.weightx = 0;
    
    // The padding is widened for this row only and taken back below, so the caller's insets come
    // out unchanged.
    gbc.insets.top += 3;
    gbc.insets.bottom += 3;
    
    panel.add( new JLabel( "Aggregation level:" ), gbc );
    gbc.gridx = 1;
    JLabel levelLabel = new JLabel( getLevelName() );
    
    panel.add( levelLabel, gbc );
    
    gbc.gridx = 0;
    gbc.gridy++;

    gbc.insets.top -= 3;
    gbc.insets.bottom -= 3;
  }


  private String getLevelName() {
    return aggregation.getName();
  }
  
  
  /**
   * Writes the level name as a single HTML line ending in a break tag.
   */
  protected void writeDetails(PrintWriter out, File directory) 
  {
    out.print( "Aggregation level: " );
    out.print( getLevelName() );
    out.print( "<br/>\n" );
  }

  
}
