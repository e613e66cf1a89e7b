/*
 * Component that holds tree paths and can restore them as the selection of a JTree.
 */
package com.zendeno.frontend.model;

import com.zendeno.frontend.heapwalker.objectset.BaseComponent;

import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class TreeSelectionModel extends BaseComponent 
{
  private TreePath[] paths;
  

  public TreePath[] getPaths() {
    return paths;
  }

  
  public void setPaths(final TreePath[] paths) {
    this.paths = paths;
  }
  
  
  /**
   * Expands each path's parent so the row exists, and joins the row bounds into one rectangle to
   * scroll to. Null paths are skipped, and an empty rectangle is used if no path gave bounds.
   * Selecting, scrolling and the callback run later on the event thread. The runnable reads the
   * paths field only then, so a setPaths call made before it runs changes what gets selected. With
   * null paths nothing runs, not even the callback.
   */
  public void selectPaths( final JTree tree, final Runnable callback ) {  
    if( paths != null ) {
      Rectangle visible = null;
      for( TreePath p : paths ) {
        if( p != null ) {
          tree.expandPath( p.getParentPath() );
          if( visible == null ) {
            visible = tree.getPathBounds( p );
          }
          else {
            visible.add( tree.getPathBounds( p ) );
          }
        }
      }
      if( visible == null ) {
        visible = new Rectangle();
      }
      final Rectangle finalVisible = visible;
      SwingUtilities.invokeLater( new Runnable() {
        public void run() {
          tree.setSelectionPaths( paths );
          tree.scrollRectToVisible( finalVisible );
          if( callback != null ) {
            callback.run();
          }
        }
      } );
    }
  }
}
