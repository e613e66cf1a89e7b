/*
 * Step panel for objects reached by following references. The first nodes make up the label list,
 * worded by reference direction. An optional chain of reference nodes is listed below them, with
 * names resolved through the session's name map and threads. The on-screen list and the HTML
 * export draw chain entries with the same renderer class.
 */
package com.zendeno.frontend.view;

import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.core.comm.ViewOptions.ReferenceType;
import com.zendeno.frontend.heapwalker.references.tree.ReferenceNode;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.app.client.export.HtmlImages;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReferenceChainView extends LabelListView
{
  /**
   * Only INCOMING and OUTGOING are handled; any other value makes the summary wording throw.
   */
  private ReferenceType referenceType;
  
  /**
   * May be null; then no chain row is shown or exported.
   */
  private ReferenceNode[] chain;

  /**
   * Picks between the reference-holder and referenced-object wording for incoming references;
   * outgoing ignores it.
   */
  private boolean holders;

  private JList list;
  
  private JScrollPane scrollPane;
  

  /**
   * Describes nodes with no name map or thread data, unlike the chain renderer.
   */
  private static String[] toNames(ReferenceNode[] nodes) {
    String[] names = new String[nodes.length];
    
    for( int i = 0;  i < names.length;  i++ ) {
      names[i] = nodes[i].describe( null, null ).getText();
    }
    
    return names;
  }

  
  public ReferenceChainView( ReferenceType referenceType, 
                             ReferenceNode[] chain, 
                             ReferenceNode[] first, 
                             boolean holders, 
                             HeapSessionController controller )
  {
    super( toNames( first ), controller );

    this.referenceType = referenceType;
    this.chain = chain;
    this.holders = holders;
  }

  
  protected String pluralName() {
    // Example: incoming with holders gives "Incoming references, reference holders", so several
    // first nodes read "Multiple Incoming references, reference holders".
    if( referenceType == ReferenceType.INCOMING ) {
      return "Incoming references, " + 
             (holders ? "reference holders" : "referenced objects");
    }
    else if( referenceType == ReferenceType.OUTGOING ) {
      return "Outgoing references";
    }
    else {
      throw new RuntimeException( "Invalid reference type " + referenceType );
    }
  }
  

  /**
   * Upper-cases only the first letter of the plural text; both current texts already begin with a
   * capital, so the singular is the same as the plural.
   */
  protected String singularName() {
    String name = pluralName();
    StringBuffer result = new StringBuffer();
    result.append( Character.toUpperCase( name.charAt( 0 ) ) );
    result.append( name.substring( 1 ) );

    return result.toString();
  }  


  protected void layoutDetails(JPanel panel, GridBagConstraints gbc) {
    super.layoutDetails(panel, gbc);

    // The first nodes were already added by the super call, so only the chain row is skipped.
    if( chain == null ) {      
      return;
    }
    
    list = new JList( chain );
    list.setCellRenderer( new ChainCellRenderer() );
    scrollPane = new JScrollPane( list );
    sizeListPane( list, scrollPane, true );

    gbc.gridx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    // Extra top padding for the chain row only; it is set back to 0 afterwards, not to its earlier
    // value.
    gbc.insets.top = 5;
    panel.add( new JLabel( "Reference chain:" ), gbc );

    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add( scrollPane, gbc );
    gbc.insets.top = 0;
  }

  
  protected void writeDetails(PrintWriter out, File directory) {
    super.writeDetails(out, directory);

    if( chain == null ) {
      return;
    }

    out.print( "<p>Reference chain:<br/>\n" );

    // One renderer is reused and restyled for every chain entry; passing a null list works because
    // customizeStyledLabel does not read it.
    ChainCellRenderer renderer = new ChainCellRenderer();

    for( ReferenceNode chainNode : chain ) {
      renderer.customizeStyledLabel( null, chainNode, 0, false, false );
      HtmlImages.writeLabel( renderer, out );
      out.print( "<br />\n" );
    }
  }


  private class ChainCellRenderer extends StyledListCellRenderer
  {
    protected void customizeStyledLabel(JList list,
                                        Object value,
                                        int index,
                                        boolean isSelected,
                                        boolean cellHasFocus)
    {
      // The renderer is reused, so styles from the previous entry must be cleared first.
      clearStyleRanges();
        
      // The context's window must be a SessionWindow; its main view supplies the name map and
      // threads used in the description.
      FrontendSession session = ((SessionWindow) ReferenceChainView.this.getContext().getWindow()).getMainView();
      
      ReferenceNode node = (ReferenceNode) value;
      StyledLabelBuilder.setStyledText( this, node.describe( session.getNameMap(), session.getThreads() ).getText() );
    }
    
  }

}
