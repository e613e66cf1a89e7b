/*
 * A DifferenceTable for the recorded objects view that picks the base map and total by the view's
 * liveness mode. In LIVE mode the map is built from the live set and stored in snapshotMap. In
 * COMBINED mode it is built from the merge of the base and live sets and stored in liveMap. Any
 * other mode uses the superclass map. updateObjects clears both maps and filterRows invalidates
 * the live total, so both are rebuilt lazily on next use.
 */
package com.zendeno.frontend.memory;

import com.zendeno.core.comm.ViewOptions.ViewMode;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.views.RecordHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModeDifferenceTable extends DifferenceTable
{
    private Map<ClassStats, ClassStats> snapshotMap;
    private Map<ClassStats, ClassStats> liveMap;

    /**
     * Set by updateObjects from its third argument.
     */
    private Set<ClassStats> liveObjects;
    private RecordedObjectsView view2;

    /**
     * -1 means the live total is stale and must be recomputed by getLiveTotal.
     */
    private long cachedLiveTotal = -1;

    // Construction
    // =========================================================================

    public ModeDifferenceTable(RecordedObjectsView view, boolean showDifference)
    {
        super(view, showDifference);
        this.view2 = view;
        snapshotMap = new HashMap<ClassStats, ClassStats>();
        liveMap = new HashMap<ClassStats, ClassStats>();
    }

    // Construction
    // =========================================================================

    // data handling
    // =========================================================================

    public synchronized void updateObjects(boolean changeset, Set<ClassStats> objectSet, Set<ClassStats> liveObjectSet)
    {
        // The superclass clears its own map and recomputes its total; both mode maps are cleared
        // so they are rebuilt from the new sets.
        super.updateObjects(changeset, objectSet, liveObjectSet);
        snapshotMap.clear();
        liveMap.clear();
        this.liveObjects = liveObjectSet;
    }

    protected ArrayList<? extends Object> filterRows(ArrayList<? extends Object> objects)
    {
        cachedLiveTotal = -1;
        // The live total is marked stale here, and the superclass call marks the base total stale.
        return super.filterRows(objects);
    }

    protected Map getMap()
    {
        ViewMode mode = view2.getViewMode();
        if (mode == ViewMode.LIVE)
        {
            if (snapshotMap.isEmpty())
            {
                fillMap(liveObjects, snapshotMap);
            }

            return snapshotMap;
        }
        else if (mode == ViewMode.COMBINED)
        {
            if (liveMap.isEmpty())
            {
                Set<ClassStats> set = ClassStats.merge(objects, liveObjects);
                fillMap(set, liveMap);
            }
            return liveMap;
        }
        return super.getMap();
    }

    protected long getTotal()
    {
        ViewMode mode = view2.getViewMode();
        if (mode == ViewMode.LIVE)
        {
            return getLiveTotal();
        }
        else if (mode == ViewMode.COMBINED)
        {
            // COMBINED adds the live total to the base total, each cached separately; 30 live and
            // 70 base give 100.
            return getLiveTotal() + super.getTotal();
        }
        else
        {
            return super.getTotal();
        }
    }

    private long getLiveTotal()
    {
        if (cachedLiveTotal < 0)
        {
            // snapshotMap is shared with the LIVE branch of getMap, so whichever runs first fills
            // it from the live set.
            if (snapshotMap.isEmpty())
            {
                fillMap(liveObjects, snapshotMap);
            }
            cachedLiveTotal = computeTotal(snapshotMap);
        }
        return cachedLiveTotal;
    }

    // data handling
    // =========================================================================

    // table handling
    // =========================================================================

    protected Set getObjectSetFor(RecordHolder heapData)
    {
        // Returns the snapshot objects whatever the view mode.
        return heapData.getSnapshotObjects();
    }

    // table handling
    // =========================================================================
}
