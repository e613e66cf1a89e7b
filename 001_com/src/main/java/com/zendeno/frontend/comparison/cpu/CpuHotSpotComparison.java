package com.zendeno.frontend.comparison.cpu;

import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.messages.CpuHotspotsNode;
import com.zendeno.core.remote.Connection;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.base.ComparisonResult;
import com.zendeno.frontend.comparison.model.base.task.ComparisonTask;
import com.zendeno.frontend.ui.panel.ViewTask;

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
   * Asks the snapshot for its hot spots, which it holds as the agent sent them.
   */
  public void execute(int session, Connection connection) throws ProfilerException
  {
    super.execute(session, connection);
    CpuHotspotsNode node = (CpuHotspotsNode) connection.send(Command.HOST_DATA, null);
    putResult(session, new ComparisonResult(node.getHotspotRoot(), connection.getSnapshot(), connection.getSession(),
                                            buildParameters(connection)));
  }
}
