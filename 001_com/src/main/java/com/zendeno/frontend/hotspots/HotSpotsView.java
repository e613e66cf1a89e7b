package com.zendeno.frontend.hotspots;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.messages.CpuHotspotsNode;
import com.zendeno.core.comm.views.InvocationRequest;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.calltree.CallTreeModel;
import com.zendeno.frontend.calltree.Icons;
import com.zendeno.frontend.calltree.SearchRenderer;
import com.zendeno.frontend.calltree.ThreadSelectionPanel;
import com.zendeno.frontend.config.views.TreeSettings;
import com.zendeno.frontend.options.panels.SessionSettingsPanel;
import com.zendeno.frontend.options.panels.TreeSettingsPanel;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.views.FrontendHolder;

import java.util.Properties;

import javax.swing.tree.TreeCellRenderer;

/**
 * The hot spots of the CPU section: the methods in which the time of the selected threads and
 * thread status was spent, each with the calls that led to it below it. The agent sends the whole
 * tree at once.
 */
public class HotSpotsView extends CpuTreeView
{
    private static final String VIEW_ID = "zendeno.views.cpu.hotspots";

    /**
     * Only the answer to the latest request is shown.
     */
    private int pendingRequestId = -1;

    public HotSpotsView(FrontendHolder frontendHolder)
    {
        super(frontendHolder);
        setTitle("Hot Spots");
        getSessionWindow().getSnapshotController().addListener(CpuHotspotsNode.class, this);
        registerTree(getTreeContainer().getActivePanel().getTree());
    }

    public String getViewId()
    {
        return VIEW_ID;
    }

    public String getName()
    {
        return "HotSpots";
    }

    public TreeSettings getTreeModel()
    {
        return getSessionWindow().getCurrentSession().getCallTreeOptions();
    }

    public Icons createNode(CallTreeNode.CallTreeNodeKey key, CallTreeModel treeModel)
    {
        return new InvocationNode(key, treeModel);
    }

    protected TreeCellRenderer createRenderer()
    {
        return new SearchRenderer(this);
    }

    protected TreeSettingsPanel createTreeModelLoader()
    {
        return new SessionSettingsPanel(getSessionWindow());
    }

    protected boolean isHotspotTree()
    {
        return true;
    }

    protected NodeComparator createComparator()
    {
        return new NodeComparator();
    }

    /**
     * The nodes come with their children, so none are asked for.
     */
    protected int getColumnValue(Icons node, int valueType)
    {
        return 0;
    }

    public boolean isViewEnabled(String viewId)
    {
        return (viewId.equals("threads") || viewId.equals("cpu")) && isShowing() && !getSessionWindow().getSnapshotController().isLoading();
    }

    /**
     * Asks for the hot spots of the section's thread selection while CPU data is recorded.
     */
    public void onRefresh()
    {
        super.onRefresh();
        ListenerRegistry registry = getSessionWindow().getSnapshotController();
        if (registry.isRecording() && !registry.isPaused() && "enabled".equals(getViewState()) && !isSearching())
        {
            clearViewState();
            ThreadSelectionPanel threads = getFrontendHolder().getThreadSelectionPanel();
            pendingRequestId = registry.sendHotspotsRequest(new InvocationRequest(true, threads.getSelectedMetric(),
                getFrontendHolder().getSelectionState().getSelectionKey(), null, null, threads.getAggregationLevel(), true));
        }
    }

    /**
     * The options of an export change the thread selection; the hot spots of the new selection are
     * asked for, as when the view is refreshed on the screen.
     */
    public boolean restoreState(Properties properties, ViewEvents.Context context)
    {
        if (!super.restoreState(properties, context))
        {
            return false;
        }
        onRefresh();
        return true;
    }

    public synchronized void onCommand(CommandEvent e)
    {
        if (e.getFrame() instanceof CpuHotspotsNode)
        {
            if (e.getFrame().getRequestId() == pendingRequestId && !getSessionWindow().getSnapshotController().isLoading())
            {
                showDetail(getFrontendHolder().getSelectionState());
                updateTree(((CpuHotspotsNode)e.getFrame()).getHotspotRoot(), false, null);
                refreshViewport();
            }
        }
        else
        {
            super.onCommand(e);
        }
    }
}
