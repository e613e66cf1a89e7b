/*
 * Step panel for a single instance, described by a phrase of three parts whose middle part stands
 * out.
 */
package com.zendeno.frontend.view;

import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;
import com.app.client.export.HtmlImages;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InstanceView extends SelectionStepPanel
{  
  private String[] values;
  
  
  /**
   * values needs at least three strings: the text before, the part to emphasise and the text
   * after; layout and export read indices 0 to 2.
   */
  public InstanceView( String[] values, HeapSessionController controller ) {
    super( controller );
    this.values = values;    
  }


  protected String getSummaryText() {
    return "Instance";
  }

  
  /**
   * The three labels sit side by side in one horizontal box in column 1, with only the middle one
   * bold. gridx goes back to 0 afterwards for the rows that follow.
   */
  protected void layoutDetails(JPanel panel, GridBagConstraints gbc) 
  {
    JLabel before = new JLabel( values[0] );
    JLabel actual = new JLabel( values[1] );
    JLabel after = new JLabel( values[2] );
    
    Font font = before.getFont();
    before.setFont( font.deriveFont( Font.PLAIN ) );
    actual.setFont( font.deriveFont( Font.BOLD ) );
    after.setFont( font.deriveFont( Font.PLAIN ) );

    Box phrase = Box.createHorizontalBox();
    phrase.add( before );
    phrase.add( actual );
    phrase.add( after );
    
    gbc.gridx = 1;
    panel.add( phrase, gbc );
    
    gbc.gridx = 0;
  }
  

  /**
   * Writes the same phrase as HTML: each part escaped and the middle part wrapped in bold tags.
   */
  protected void writeDetails( PrintWriter out, File directory ) 
  {
    out.print( HtmlImages.escape( values[0] ) );
    out.print( "<b>" );
    out.print( HtmlImages.escape( values[1] ) );
    out.print( "</b>" );
    out.print( HtmlImages.escape( values[2] ) );
  }
}
