package com.zendeno.frontend.comparison.cpu;

import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.messages.CpuHotspotsNode;
import com.zendeno.core.comm.views.InvocationRequest;
import com.zendeno.core.remote.Connection;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.base.ComparisonResult;
import com.zendeno.frontend.comparison.model.base.task.ComparisonTask;
import com.zendeno.frontend.ui.panel.ViewTask;
import com.zendeno.frontend.ui.panel.threads.SelectionState;

/**
 * Compares the CPU hot spots of two snapshots: the methods in which the recorded threads spent
 * their time, with the time and the invocation count of each.
 */
public class CpuHotSpotComparison extends ComparisonTask
{
  private static final String TYPE_ID = "zendeno.comparisons.cpu.hotspots";


  public CpuHotSpotComparison(ComparisonData data, ComparisonWindow window)
  {
    super(data, window);
  }


  public String getTypeId()
  {
    return TYPE_ID;
  }


  protected ViewTask<ComparisonWindow> createTask()
  {
    return new CpuHotSpotComparisonView(this, getComparisonWindow());
  }


  /**
   * Asks the snapshot for the hot spots of all threads, which it holds as the agent sent them.
   */
  public void execute(int session, Connection connection) throws ProfilerException
  {
    super.execute(session, connection);
    InvocationRequest request = new InvocationRequest(true, GroupMode.FULL_NAME, new SelectionState(null, null).getSelectionKey(),
                                                      null, null, GroupMode.FULL_NAME, true);
    CpuHotspotsNode node = (CpuHotspotsNode) connection.send(Command.HOST_DATA, request);
    putResult(session, new ComparisonResult(node.getHotspotRoot(), connection.getSnapshot(), connection.getSession(),
                                            buildParameters(connection)));
  }
}
