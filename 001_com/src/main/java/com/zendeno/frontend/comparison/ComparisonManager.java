/*
 * Keeps the comparison window's list of comparisons next to the item nodes the inherited list
 * model shows for them. Adding a comparison appends it to the list, creates a node from its data's
 * name and description, notifies listeners and refreshes. Removal drops the node and the list
 * entry, and it also runs when the list model reports that an item was removed. The selected node
 * doubles as the selected comparison, which lets the snapshot renderer number snapshots by their
 * position in it.
 */
package com.zendeno.frontend.comparison;

import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.ui.panel.ItemListModel;
import com.zendeno.frontend.ui.panel.DockableView;

import java.util.LinkedList;
import java.util.List;

/**
 * Supporting class for "snapshot compare" window. It manages the list of active comparisons.
 *
 */
public class ComparisonManager extends ItemListModel<ComparisonWindow>
{
  /**
   * Shared by every manager and passed to the superclass as the placeholder column.
   */
  public static final ComparisonDescriptor DESCRIPTOR = new ComparisonDescriptor();

  private List<Comparison> comparisons = new LinkedList<Comparison>();


  public ComparisonManager(ComparisonWindow w)
  {
    super(w, DESCRIPTOR);
    // Builds the inherited components here, before the window lays the manager out inside its
    // snapshot panel.
    createComponents();
  }


  public String getKey()
  {
    return ComparisonWindow.COMPARISONS_KEY;
  }


  public void addComparison(Comparison c)
  {
    comparisons.add(c);

    ComparisonData d = c.getData();

    addNode(d.getName(), d.getDescription(), c);
    // By the time listeners hear of the comparison, its node is already in the model.
    notifyAdded(c);

    refresh();
  }


  public void removeComparison(Comparison c)
  {
    removeNode(c);
    comparisons.remove(c);
    refresh();
  }


  public List<Comparison> getComparisons()
  {
    // Returns the backing list itself, so callers see later additions and removals.
    return comparisons;
  }


  public void removeComparisonNamed(Comparison c)
  {
    // Only removes the node matched by name; the comparison stays in the list returned by
    // getComparisons.
    removeNodeNamed(c.getData().getName(), c);
  }


  /**
   * Callbacks
   *
   */


  protected void onItemRemoved(DockableView<ComparisonWindow> item)
  {
    // Items in this model are Comparison instances, so removing one from the view also drops it
    // from the list.
    removeComparison((Comparison) item);
  }


  /**
   * Functions needed by <code>SnapshotCellRenderer</code>
   */
  public int indexOfSnapshot(Snapshot s)
  {
    Comparison c = getSelectedComparison();

    // With no selection the result is -1, which the cell renderer turns into index 0.
    if(c == null) return -1;

    return c.getData().getSnapshots().indexOf(s);
  }


  public Comparison getSelectedComparison()
  {
    return(Comparison) getSelected();
  }


  public List<Comparison> getComparisonsUsing(Snapshot s)
  {
    List<Comparison> ret = new LinkedList<Comparison>();
    // Linear scan, so each comparison appears at most once however often it holds the snapshot.
    for (Comparison c : comparisons) {
      if(c.getData().getSnapshots().contains(s))
        ret.add(c);
    }
    return ret;
  }
}
