package com.zendeno.frontend.memory.allocation;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.ViewOptions.HotspotRequest;
import com.zendeno.core.comm.messages.AllocationNode;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.config.data.DataModel;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.views.settings.AllocationHotSpotsSettings;
import com.zendeno.frontend.views.settings.SettingsPanel;

import javax.swing.tree.TreeCellRenderer;

/**
 * The allocation hot spots: the methods that allocated the recorded objects, each with the
 * methods that called it below it.
 * 
 * @see com.zendeno.frontend.memory.allocation.PreparingMainPanel
 */
public class AllocationHotSpotsView extends AbstractAllocationTreeView implements CommandEventListener {

  private static final String ALLOCATION_HOTSPOTS_KEY = "zendeno.views.memory.allocationHotspots";
  /**
   * Id of the outstanding hot spots request, -1 while none is pending.
   */
  private int pendingRequestId = -1;
  private AllocationHotSpotsSettings settingsPanel;

  public AllocationHotSpotsView(ViewGroup owner, AbstractAllocationView2 viewRegistry) {
    super(owner, viewRegistry);

    setTitle("Allocation Hot Spots");
    owner.getSessionWindow().getSessionController().addReplyListener(AllocationNode.class, this);
  }

  public String getViewKey() {
    return ALLOCATION_HOTSPOTS_KEY;
  }

  public void reset() {
    super.reset();
    pendingRequestId = -1;
  }

  public synchronized void onCommand(CommandEvent event) {
    super.onCommand(event);
    if (event.getFrameType() == pendingRequestId) {
      stopProgress();
      AllocationNode hotspots = (AllocationNode)event.getFrame();
      showTreeData(hotspots.getRoot(), new long[] {hotspots.getTotalSize()});
    }
  }

  /**
   * Asks for the hot spots of the recorded objects of the chosen classes and liveness.
   */
  public synchronized void sendRequest(boolean forceRefresh, boolean useLevelLimit, boolean useIncomingTree) {
    ListenerRegistry controller = getSessionWindow().getSessionController();
    if (!controller.isConnected()) {
      return;
    }
    ClassSelection classes = getClassFilter();
    pendingRequestId = controller.sendHotspotsRequest(new HotspotRequest(true, new String[0], getLiveness(), null, false,
        classes == null ? new ClassSelection(new HeapObject[0], null) : classes, classes == null));
  }

  /**
   * The hot spots are calculated at once, so the notice speaks of them in the plural.
   */
  public boolean isDefaultExpanded() {
    return true;
  }

  protected boolean isHotspotTree() {
    return true;
  }

  /**
   * The callers below a hot spot share its allocations, so the nodes show their whole values, as
   * for complete allocation data (see AllocationCallTreeView.isTreeEmpty).
   */
  public boolean isTreeEmpty() {
    return true;
  }

  /**
   * The hot spots come with all their callers, so nothing is asked for later.
   */
  protected int requestNodeValue(Icons node, int valueColumn) {
    return 0;
  }

  protected void initialize() {
    super.initialize();

    if (hasSettingsPanel()) {
      settingsPanel = new AllocationHotSpotsSettings(getSessionWindow());
    }
  }

  public SettingsPanel getHelpContext() {
    return settingsPanel;
  }

  /**
   * The sizes are shown in the scale of the view's settings.
   */
  public DataModel getDataModel() {
    return getSessionWindow().getViewSettings().getAllocationHotSpotOptions();
  }

  protected TreeCellRenderer createRenderer() {
    return new UpArrowTree(this);
  }
}
