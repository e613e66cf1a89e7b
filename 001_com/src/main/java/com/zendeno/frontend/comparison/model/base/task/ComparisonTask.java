package com.zendeno.frontend.comparison.model.base.task;

import com.zendeno.core.remote.Connection;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.core.session.Snapshot;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.base.ComparisonResult;
import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.view.ComparisonTreeModel;
import com.zendeno.frontend.ui.panel.DataModel;
import com.zendeno.frontend.ui.panel.ViewTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A comparison that sends one request to each snapshot and compares the top nodes of the
 * returned trees, such as hot spots. Each snapshot is handed to execute as a connection.
 */
public abstract class ComparisonTask extends ComparisonTreeModel
{
  private int index;
  private Snapshot snapshot;
  private ArrayList<ComparisonSelection> rows = new ArrayList<ComparisonSelection>();


  public ComparisonTask(ComparisonData data, ComparisonWindow window)
  {
    super(data, window);
  }


  /**
   * The key of the settings of this kind of comparison.
   */
  public abstract String getTypeId();

  /**
   * Creates the view of the rows.
   */
  protected abstract ViewTask<ComparisonWindow> createTask();


  public String getSettingsKey()
  {
    return getTypeId();
  }


  protected DataModel<ComparisonWindow> createDataModel()
  {
    return (DataModel<ComparisonWindow>) createTask();
  }


  public int getFlags()
  {
    return 0;
  }


  public int getCapabilities()
  {
    return getFlags();
  }


  public void loadSettings()
  {
    init();
  }


  /**
   * Reads the parameters of the comparison data; subclasses read their own after this.
   */
  public void init()
  {
    super.loadSettings();
  }


  protected Object getParameter(String name, Map map)
  {
    return getSetting(name, map);
  }


  protected Object getParameterOrDefault(String name, Map map, Object defaultValue)
  {
    return getSettingOrDefault(name, map, defaultValue);
  }


  public void collectData(int index, Snapshot snapshot) throws ProfilerException
  {
    super.collectData(index, snapshot);
    this.index = index;
    this.snapshot = snapshot;
    execute(getData().getSessionId(), (Connection) snapshot);
  }


  /**
   * Sends the request of the comparison to the snapshot; the snapshot is loaded first.
   */
  public void execute(int session, Connection connection) throws ProfilerException
  {
    connection.refresh();
  }


  /**
   * The file names of the compared snapshots, in their order.
   */
  protected String[] getSnapshotNames()
  {
    List<com.zendeno.frontend.comparison.Snapshot> snapshots = getData().getSnapshots();
    String[] ret = new String[snapshots.size()];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = snapshots.get(i).getFile().getName();
    }
    return ret;
  }


  /**
   * The names of the methods that the nodes of the reply refer to.
   */
  protected Map<Integer, String> buildParameters(Connection connection)
  {
    return connection.getStatistics();
  }


  /**
   * Keeps the result of the snapshot that is being read, with the methods that it knows.
   */
  protected void putResult(int session, ComparisonResult result)
  {
    setComparison(index, result.getTree(snapshot.getHeap()));
  }


  /**
   * The rows of the comparison view: the matched top nodes.
   */
  protected ArrayList<ComparisonSelection> getComparisonWindow()
  {
    return rows;
  }


  public void buildRows() throws ProfilerException
  {
    rows = matchRoots();
    super.buildRows();
  }
}
