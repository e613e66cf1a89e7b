/*
 * Keeps the labels of the allocation tree nodes chosen as hot spots, then shows them in the step's
 * details panel and writes them into its HTML export. The constructor copies the labels once, and
 * the summary, the layout and the export all read that array. Each part picks singular wording for
 * exactly one hot spot and plural wording otherwise.
 */
package com.zendeno.frontend.views.heap.results;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.memory.allocation.AllocationTreeNode;
import com.zendeno.frontend.view.AggregationView;
import com.zendeno.frontend.viewtools.MethodPopupList;
import com.app.client.export.HtmlImages;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The selection step of the heap walker that keeps the objects allocated at the selected
 * allocation hot spots.
 */
public class HotspotsView extends AggregationView
{
  /**
   * Same length and order as the selected nodes.
   */
  private String[] hotspots;

  private boolean filteredSeparately;


  public HotspotsView( GroupMode aggregationLevel,
                       AllocationTreeNode[] selectedNodes,
                       boolean filteredSeparately,
                       HeapSessionController controller )
  {
    super( aggregationLevel, controller );

    this.filteredSeparately = filteredSeparately;
    hotspots = new String[selectedNodes.length];
    // An empty selection leaves the array empty, which the parts word as plural, such as "Multiple
    // allocation hot spots".
    for( int i = 0;  i < selectedNodes.length;  i++ ) {
      hotspots[i] = selectedNodes[i].getLabel();
    }
  }


  protected String getSummaryText() {
    // For example, three nodes with filteredSeparately set give "Multiple allocation hot spots,
    // filtered classes separately".
    String summary = hotspots.length == 1 ? "Allocation hot spot" : "Multiple allocation hot spots";
    if( filteredSeparately ) {
      summary += ", filtered classes separately";
    }

    return summary;
  }


  protected void layoutDetails( JPanel panel, GridBagConstraints gbc )
  {
    // The base rows are laid out first, so the hot spot row follows them.
    super.layoutDetails( panel, gbc );

    MethodPopupList hotspotList = new MethodPopupList( hotspots, getContext().getWindow() );
    hotspotList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    JScrollPane scrollPane = new JScrollPane( hotspotList );
    sizeListPane( hotspotList, scrollPane, hotspots.length == 1 );

    // The label sits in column 0 without stretching, and the list in column 1 takes the extra
    // width.
    gbc.gridx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    panel.add( new JLabel( hotspots.length == 1 ? "Hot spot:" : "Hot spots:" ), gbc );

    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add( scrollPane, gbc );
  }


  protected void writeDetails( PrintWriter out, File directory )
  {
    super.writeDetails( out, directory );

    out.print( hotspots.length == 1 ? "Hot spot:<br/>\n" : "Hot spots:<br/>\n" );
    for( String hotspot : hotspots ) {
      // Each label is escaped before it is written, one label to a line.
      out.print( HtmlImages.escape( hotspot ) );
      out.print( "<br />\n" );
    }
  }
}
