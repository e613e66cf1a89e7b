package com.zendeno.frontend.comparison.snapshot;

import com.zendeno.frontend.comparison.Snapshot;

import java.util.List;

/**
 * The snapshots a comparison wizard works on. The id is stored with every comparison built from
 * the set.
 */
public class SnapshotSet
{
  private int id;
  private List<Snapshot> snapshots;


  public SnapshotSet(int id, List<Snapshot> snapshots)
  {
    this.id = id;
    this.snapshots = snapshots;
  }


  public int getId()
  {
    return id;
  }


  public List<Snapshot> getSnapshots()
  {
    return snapshots;
  }
}
