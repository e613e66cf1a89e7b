/*
 * Base class for allocation call tree views: nodes are AllocationTreeNode instances, cells use
 * HeapDiagonalArrowTree, and the tree panel's model reports values as bytes. createListeners adds
 * mouse and key handlers that both route to onDoubleClick, which does nothing here. Subclasses
 * supply getAllocationSettings, which backs the selected name and the data model, and a selection
 * event whose key matches that name collapses the tree.
 */
package com.zendeno.frontend.memory.allocation;

import com.zendeno.core.heap.CallTreeNode.CallTreeNodeKey;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigEvent;
import com.zendeno.frontend.config.settings.AllocationSettings;
import com.zendeno.frontend.config.data.DataModel;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.style.DisplayKind;
import com.zendeno.frontend.ui.panel.style.DisplayStyle;
import com.zendeno.frontend.views.ViewContext;
import com.zendeno.frontend.calltree.AbstractTreeView;
import com.zendeno.frontend.calltree.CallTreeModel;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.calltree.TreeContainer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

abstract public class AbstractAllocationView extends AbstractTreeView implements TreeSelectionListener {

    /**
     * Constructor.
     *
     * @param viewContext
     *            the view context
     * @param valueColumn
     *            the value column
     */
    public AbstractAllocationView(ViewContext viewContext, ValueColumn<SessionWindow> valueColumn) {
        super(viewContext, valueColumn);
    }

    /**
     * getSelectedName and getDataModel read from this; getSelectedName calls getName on it, so it
     * must be non-null there.
     */
    abstract public AllocationSettings getAllocationSettings();

    // ////////////////////////////////////////////////////////////////////////////////////
    //
    // Protected methods related to creation of listeners
    //
    // ////////////////////////////////////////////////////////////////////////////////////

    @Override
	protected void createListeners() {
        super.createListeners();
        // The display style is set before the listeners are attached, so the tree already uses the
        // standard style when events arrive.
        setDisplayStyle( new DisplayStyle( DisplayKind.STANDARD ) );
        final JTree tree = getTreePanel().getTreeTable().getTree();
        tree.addTreeSelectionListener( this );
        tree.addMouseListener( new MouseAdapter() {
            public void mousePressed( MouseEvent event ) {
                // A double press only counts when it lands on the row that is already selected;
                // presses on empty space or on another row are ignored.
                if ( event.getClickCount() == 2 ) {
                    TreePath path = tree.getPathForLocation( event.getX(), event.getY() );
                    if ( path != null && path.equals( tree.getSelectionPath() ) ) {
                        onDoubleClick();
                    }
                }
            }
        } );
        tree.addKeyListener( new KeyAdapter() {
            public void keyPressed( KeyEvent event ) {
                // Enter runs the same action as a double click and is consumed, so the tree's own
                // key bindings do not handle it as well.
                if ( event.getKeyCode() == KeyEvent.VK_ENTER ) {
                    onDoubleClick();
                    event.consume();
                }
            }
        } );
    }

    /**
     * True while the tree shows no nodes.
     */
    public boolean isTreeEmpty() {
        // Counts only the root's children in the active panel's model; the root itself does not
        // count, so a root with no children is empty.
        return getTreePanel().getActivePanel().getModel().getChildCount(getTreePanel().getActivePanel().getModel().getRoot()) == 0;
    }

    public boolean isViewEnabled( String viewId ) {
        return false;
    }
 
    protected String getValueHeader()
    {
        return "Allocated memory";
    }

    protected String getPercentHeader()
    {
        return "Allocations";
    }

    @Override
	public boolean supportsSelection() {
        return true;
    }

    // ////////////////////////////////////////////////////////////////////////////////////
    //
    // Protected methods related to tree view behavior
    //
    // ////////////////////////////////////////////////////////////////////////////////////
    @Override
	public void valueChanged(TreeSelectionEvent e) {
        // no op
    }

    @Override
	public synchronized void onSelectionChanged(ConfigEvent e) {
        if ( getAllocationSettings() != null ) {
            if ( e.getKey().equals( getSelectedName() ) ) {
                collapseAll();
            }
        }
    }

    public Icons createNode( CallTreeNodeKey key, CallTreeModel view ) {
        return new AllocationTreeNode( key, view );
    }

    @Override
	protected TreeCellRenderer createRenderer()
    {
        return new HeapDiagonalArrowTree(this);
    }

    @Override
	protected void onDoubleClick()
    {
        // no op    
    }

    @Override
	protected String getSelectedName() {
        return getAllocationSettings().getName();
    }

    @Override
	protected TreeContainer createTreePanel() { 
        return new TreeContainer( this )
            {
                @Override
                public CallTreeModel createModel() {
                    return new AllocatedBytesRow( AbstractAllocationView.this );
                }
        
                @Override
                protected int getLevelCount() {
                    // Four levels when showBytes is true, otherwise one; showBytes returns false
                    // here unless a subclass overrides it.
                    return showBytes() ? 4 : 1;
                }
            };
    }

    @Override
	protected String getAllocationBytesKey() {
        return "allocationBytes";
    }

    @Override
	protected boolean showBytes() {
        return false;
    }

    @Override
	protected void addExtraAttributes( Icons node, Map<String, String> map ) {
        // Hotspot trees get no inherentCount. The cast relies on nodes coming from createNode,
        // which builds AllocationTreeNode.
        if ( !isHotspotTree() ) {
            AllocationTreeNode allocationTreeNode = (AllocationTreeNode)node;
            map.put( "inherentCount",  String.valueOf( allocationTreeNode.getSelfAllocationCount() ) );
        }
    }

    public DataModel getDataModel() { 
        return getAllocationSettings();
    }


    /**
     * Tree model whose values are typed as bytes, which matches the "Allocated memory" header.
     */
    private static class AllocatedBytesRow extends CallTreeModel {

        public AllocatedBytesRow( AbstractTreeView view ) {
            super( view );
        }

        public ValueType getMetricType() {
            return ValueType.BYTES;
        }
    }
}
