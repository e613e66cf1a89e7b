/*
 * Abstract step panel that shows text entries, one styled label per row, and exports them as HTML.
 * Subclasses supply a singular and a plural noun. With more than one entry the summary reads
 * "Multiple " plus the plural noun and every label gets a bullet icon. The labels are only created
 * in layoutDetails, and export writes those labels.
 */
package com.zendeno.frontend.view;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;
import com.app.client.export.HtmlImages;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JPanel;

abstract public class LabelListView extends SelectionStepPanel
{
  private String[] names;
  
  private boolean multiple;

  private StyledLabel[] labels;

  
  public LabelListView( String[] labels, HeapSessionController controller ) 
  {
    super( controller );
  
    names = labels;
    // Sized here but filled only in layoutDetails.
    this.labels = new StyledLabel[labels.length];
    
    multiple = labels.length > 1;
  }


  protected String getSummaryText() {
    // Example: three names in a ClassListView give "Multiple classes"; a single name gives
    // "Class".
    return multiple ? "Multiple " + pluralName() : singularName();
  }


  protected abstract String pluralName();
  protected abstract String singularName();

  /**
   * Puts each entry in column 1 on its own row, moving gridy down, then returns gridx to 0 for the
   * caller.
   */
  protected void layoutDetails( JPanel panel, GridBagConstraints gbc ) 
  {
    gbc.gridx = 1;
    
    for( int i = 0;  i < names.length;  i++ )
    {
      String label = names[i];
      
      labels[i] = createLabel(label);

      panel.add( labels[i], gbc );
      gbc.gridy++;
    }
    
    gbc.gridx = 0;
  }


  protected StyledLabel createLabel(String text) {
    StyledLabel label = new StyledLabel();

    StyledLabelBuilder.setStyledText( label, text );
    
    if( names.length > 1 ) {
      label.setIcon( BULLET_ICON );
    }

    Font font = label.getFont();
    label.setFont( font.deriveFont( Font.PLAIN ) );

    return label;
  }


  /**
   * Several entries become an HTML bullet list; a single entry is written from labels[0] alone,
   * which needs at least one name.
   */
  protected void writeDetails( PrintWriter out, File directory ) 
  {
    if( names.length > 1 ) {
      out.print( "<ul>" );      
      for( StyledLabel label : labels ) {
        out.print( "<li>" );
        HtmlImages.writeLabel( label, out );
        out.print( "</li>" );
      }
      out.print( "</ul>" );
    }
    else {
      HtmlImages.writeLabel( labels[0], out );
    }
  }
}
