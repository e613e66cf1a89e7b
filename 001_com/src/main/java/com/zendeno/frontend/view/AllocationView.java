/*
 * Selection step panel for objects picked by allocation spot. Each selected allocation tree node
 * becomes a numbered spot that holds the labels along its tree path. After the aggregation row,
 * the details show a list of one spot's path. With one spot a fixed caption stands before the
 * list; with several spots a combo box switches the list between them. HTML export prints each
 * spot's path, inside a table when there are several. The summary says whether one or several
 * spots were chosen and whether the values are cumulated.
 */
package com.zendeno.frontend.view;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.frontend.viewtools.MethodPopupList;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.memory.allocation.AllocationTreeNode;
import com.app.client.export.HtmlImages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreeNode;

public class AllocationView extends AggregationView
{
  /**
   * One selected allocation point: its label for the combo box and its path as text.
   */
  private class AllocationSpot
  {
    private String label;
    
    private String[] path;
    
    
    private AllocationSpot( String label, AllocationTreeNode selectedNode ) {
      this.label = label;
      
      // getPath runs from the root to this node. The loop copies it backwards and drops the root,
      // so path[0] is the selected node. Example: root, A, B gives {B, A}.
      TreeNode[] p = selectedNode.getPath();
      path = new String[p.length - 1];
      
      for( int i = 0;  i < path.length;  i++ ) {
        // Every node on the path below the root must be an Icons instance, or this cast throws.
        Icons el = (Icons) p[p.length - i - 1];
        path[i] = el.getLabel();        
      }
    }


    public String toString() {
      return label;
    }
  }
      
  
  /**
   * Paints a background only for the selected row, so unselected entries show the panel behind
   * them.
   */
  private class SpotCellRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(JList list, 
                                                  Object value, 
                                                  int index, 
                                                  boolean isSelected, 
                                                  boolean cellHasFocus)
    {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      
      setOpaque( isSelected );
      
      return this;
    }

  }

  
  /**
   * One entry for each selected node, in the given order.
   */
  private List<AllocationSpot> spots;
  
  /**
   * Affects only the summary text.
   */
  private boolean cumulated;
  
  private MethodPopupList spotList;
  
  private JComboBox comboBox;
  
  private JScrollPane scrollPane;
  
  
  public AllocationView( GroupMode aggregationLevel, 
                         AllocationTreeNode[] selectedNodes,
                         boolean cumulated,
                         HeapSessionController controller )
  {
    super( aggregationLevel, controller );
    
    spots = new ArrayList<AllocationSpot>();
    this.cumulated = cumulated;
    
    for( int i = 0;  i < selectedNodes.length;  i++ ) {
      // The index is shifted to count from 1 and a trailing space is kept, so the second node gets
      // the label "Allocation 2 ".
      spots.add( new AllocationSpot( "Allocation " + (i + 1) + " ", selectedNodes[i] ) );
    }
  }


  protected String getSummaryText() {
    String summary = spots.size() == 1 ? "Allocation spot" : "Multiple allocation spots";  
    if( cumulated ) {
      summary += ", cumulated";
    }
    
    return summary;
  }

  
  protected void layoutDetails(JPanel panel, GridBagConstraints gbc) 
  {
    super.layoutDetails(panel, gbc);

    // get(0) throws on an empty list, so at least one selected node is needed; the list first
    // shows spot one.
    String[] path = spots.get( 0 ).path;
    spotList = new MethodPopupList( path, getContext().getWindow() );
    spotList.setCellRenderer( new SpotCellRenderer() );
    spotList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    
    scrollPane = new JScrollPane( spotList );
    sizeListPane( spotList, scrollPane, spots.size() == 1 );

    gbc.gridx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    
    if( spots.size() == 1 ) {
      panel.add( new JLabel( "Allocated at:" ), gbc );
    }
    else {
      // The combo box is only created when there are several spots, so comboBox stays null with
      // one spot. Its listener needs spotList and scrollPane, which are built above.
      createComboBox(panel);
      panel.add( comboBox, gbc );
    }
    
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add( scrollPane, gbc );
  }


  protected void writeDetails( PrintWriter out, File directory ) {
    super.writeDetails( out, directory );
    
    if( spots.size() == 1 ) {
      out.print( "Allocated at:<br/>\n" );
      writeSpot( out, spots.get( 0 ) );
    }
    else {
      out.print( "<table border=\"0\">\n" );
      
      int count = 0;
      // count numbers the rows from 1, matching the combo box labels.
      for( Iterator iter = spots.iterator();  iter.hasNext();  ) {
        out.print( "<tr><td valign=\"top\">Spot " );
        out.print( ++count );
        out.print( ":</td><td>" );
        
        writeSpot( out, (AllocationSpot) iter.next() );
        
        out.print( "</td></tr>\n" );
      }
      out.print( "</table>\n" );
    }
  }


  /**
   * Prints each path label escaped, one per line, starting with the selected node.
   */
  private void writeSpot( PrintWriter out, AllocationSpot spot ) {
    String[] path = spot.path;
    
    for( String element : path ) {
      out.print( HtmlImages.escape( element ) );
      out.print( "<br />\n" );
    }    
  }

  
  private void createComboBox(final JPanel panel) {
    comboBox = new JComboBox( spots.toArray() );
    comboBox.setBackground( panel.getBackground() );
    // On each pick the selection is cleared, the list is scrolled to its top and refilled with
    // that spot's path, then it is resized and the panel revalidated so the grid fits the new
    // length.
    comboBox.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent event ) {
        String[] path = ((AllocationSpot) comboBox.getSelectedItem()).path;
        
        spotList.clearSelection();
        spotList.scrollRectToVisible( new Rectangle( 0, 0, 10, 10 ) );
        spotList.setListData( path );
        
        sizeListPane( spotList, scrollPane, spots.size() == 1 );
        panel.revalidate();
      }
    } );
  }

}
