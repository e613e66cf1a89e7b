package com.zendeno.frontend.comparison.snapshot;

import com.zendeno.frontend.comparison.Snapshot;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.SnapshotList;

import java.util.ArrayList;
import java.util.List;

/**
 * The snapshots a comparison wizard works on: the snapshot list of its window, as it is when the
 * wizard asks. The id is stored with every comparison built from the set.
 */
public class SnapshotSet
{
  private int id;
  private ComparisonWindow window;


  public SnapshotSet(int id, ComparisonWindow window)
  {
    this.id = id;
    this.window = window;
  }


  public int getId()
  {
    return id;
  }


  /**
   * The selected snapshots or all of them, in the order of the list.
   */
  public List<Snapshot> getSnapshots(boolean selectedOnly)
  {
    SnapshotList list = window.getSnapshotPanel().getList();
    return selectedOnly ? list.getSelectedSnapshots() : new ArrayList<Snapshot>(list.getItems());
  }
}
