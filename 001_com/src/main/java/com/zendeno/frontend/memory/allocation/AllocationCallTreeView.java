/*
 * Shows the allocation call tree of the current session. sendRequest builds an
 * AllocationTreeRequest from the view's thread, aggregation, liveness and class filter settings,
 * and keeps the id that the session controller returns. The constructor subscribes to
 * TreeDataReply frames. onCommand stops the progress display and shows the tree only for the event
 * whose frame type matches that kept id. The settings panel built in initialize sends a new
 * request when its node filter changes. Data models are taken from the current session's
 * allocation data, so they are null without a session.
 */
package com.zendeno.frontend.memory.allocation;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.options.AllocationTreeRequest;
import com.zendeno.core.comm.options.NodeValueRequest;
import com.zendeno.core.comm.reply.TreeDataReply;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.data.AllocationData;
import com.zendeno.frontend.config.data.DataModel;
import com.zendeno.frontend.config.data.TreeDataModel;
import com.zendeno.frontend.config.views.TreeSettings;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.zendeno.frontend.settings.panels.TreeSettingsPanel;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.calltree.Icons;

import java.util.Properties;

import javax.swing.tree.TreePath;

/**
 * The allocation call tree.
 * 
 * @see com.zendeno.frontend.memory.allocation.AbstractAllocationView
 */
public class AllocationCallTreeView extends AbstractAllocationTreeView implements CommandEventListener {

  private static final String ALLOCATIONS_MONITOR_KEY = "zendeno.views.memory.allocationsMonitor";
  /**
   * Holds -1 before any request and after reset. onCommand compares it with each event's frame
   * type.
   */
  private int pendingRequestId = -1;
  private TreeSettingsPanel allocationTreeView;

  public AllocationCallTreeView(ViewGroup owner, AbstractAllocationView2 viewRegistry) {
    super(owner, viewRegistry);
    
    setTitle("Allocation Call Tree");
    // Subscribes in the constructor, so replies can arrive before initialize has run.
    owner.getSessionWindow().getSessionController().addReplyListener(TreeDataReply.class, this);
  }

  public String getViewKey() {
    return ALLOCATIONS_MONITOR_KEY;
  }

  public String getTreeName() {
    return "AllocationTree";
  }

  public boolean loadSettings(Properties settings, ViewEvents.Origin context) {
    boolean success = super.loadSettings(settings, context);
    if (!success) {
      return false;
    }

    // The tree is registered only after the superclass loaded the settings successfully. On
    // failure, false is returned and nothing is registered.
    registerTree(getTreePanel().getTreeComponent().getTree());
    return true;
  }

  public AllocationData getAllocationSnapshot() {
    SessionConfig config = getSessionWindow().getCurrentSession();
    if (config != null) {
      return config.getAllocationData();
    }
    return null;
  }

  public boolean isTreeEmpty() {
    // When the current session has allocation data, the result is that data's isComplete value.
    // Only without such data does the superclass decide.
    if (getAllocationSnapshot() != null) {
      return getAllocationSnapshot().isComplete();
    }
    return super.isTreeEmpty();
  }

  public void reset() {
    super.reset();
    
    pendingRequestId = -1;
  }

  /**
   * Synchronized like sendRequest, so pendingRequestId is never replaced while a reply is being
   * matched against it.
   */
  public synchronized void onCommand(CommandEvent event) {
    super.onCommand(event);
    
    // when the data was received, the pending data request has been satisfied
    // now, we can fill the tab with the data
    if (event.getFrameType() == pendingRequestId) {
      stopProgress();

      TreeDataReply dataFrame = (TreeDataReply)event.getFrame();
      showTreeData(dataFrame.getTree(), dataFrame.getTotals());
    }
  }

  public AllocationTreeNode getSelectedNode() {
    final TreePath path = getTreePanel().getTreeComponent().getTree().getSelectionPath();
    if (path == null) {
      return null;
    }
    // Assumes every node of this tree is an AllocationTreeNode.
    return (AllocationTreeNode)path.getLastPathComponent();
  }

  public boolean isSnapshotComplete() {
    SessionConfig config = getSessionWindow().getCurrentSession();
    // Unlike getAllocationSnapshot, this assumes a current session exists.
    return config.getAllocationData().isComplete();
  }

  protected void requestRefresh() {
    // Asks for the incoming tree, with no level limit and no forced refresh.
    sendRequest(false, false, true);
  }

  public synchronized void sendRequest(boolean forceRefresh, boolean useLevelLimit, boolean useIncomingTree) {
    SessionWindow context = getSessionWindow();
    // Without a connection nothing is sent and the previous pending id stays in place.
    if (!context.getSessionController().isConnected()) {
      return;
    }

    // In offline mode the incoming tree is always requested, whatever useIncomingTree says.
    AllocationTreeRequest request = new AllocationTreeRequest(useLevelLimit,
        getThreadSelection(), getAggregationLevel(), getThreadStatus(), getLiveness(), forceRefresh, 
        getClassFilter(), useIncomingTree || FrontendApplication.getInstance().isOfflineMode());
    pendingRequestId = context.getSessionController().sendTreeRequest(request);
  }

  public boolean isDefaultExpanded() {
    return false;
  }

  protected boolean isCollapsible() {
    return false;
  }

  protected void initialize() {
    super.initialize();

    if (hasSettingsPanel()) {
      allocationTreeView = new TreeSettingsPanel(getSessionWindow());
      // a changed node filter calculates the shown tree again
      allocationTreeView.addPropertyChangeListener(TreeSettingsPanel.NODE_FILTER_PROPERTY, e -> {
        // Calls the superclass check directly, bypassing this class's isTreeEmpty override. A new
        // request is sent only if that check finds the tree non-empty.
        if (!super.isTreeEmpty()) {
          sendRequest(false, true, false);
        }
      });
    }
  }

  /**
   * The options of this tree, which its view settings edit.
   */
  public TreeSettings getTreeOptions() {
    return getSessionWindow().getViewSettings().getAllocationCallTreeOptions();
  }

  protected boolean isCompressed() {
    return getTreeOptions().isCompressed();
  }

  protected float getMinimumPercent() {
    return getTreeOptions().getMinimumPercent();
  }

  public SettingsPanel getTreeView() {
    return allocationTreeView;
  }

  public SettingsPanel getHelpContext() {
    return allocationTreeView;
  }

  protected int requestNodeValue(Icons node, int valueColumn) {
    // The path runs from the tree root to the node. The returned request id comes from the session
    // controller.
    NodeValueRequest request = new NodeValueRequest(getNodePath(node, getTreeRoot()), valueColumn);
    return getSessionWindow().getSessionController().sendValueRequest(request);
  }

  protected String getTypeName() {
    return "allocations";
  }

  public DataModel getDataModel() {
    return getAllocationSnapshot();
  }

  public TreeDataModel getTreeDataModel() {
    return getAllocationSnapshot();
  }
}
