package com.zendeno.frontend.heapwalker.objectset;

import com.zendeno.core.comm.messages.RecordInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An object set of the heap walker: its id on the agent, its counts and sizes, the
 * sort order of its instances and the instances that the user flagged.
 */
public class HeapWalkerViewState
{
	private RecordInfo objects;
	private int sortIndex;
	private Set<Long> flaggedObjects = new LinkedHashSet<Long>();


	public HeapWalkerViewState(RecordInfo objects)
	{
		this.objects = objects;
	}

	/**
	 * The id of the object set on the agent, which the agent sends as the first count.
	 */
	public int getId()
	{
		return objects.getFirstCount();
	}

	public RecordInfo getObjects()
	{
		return objects;
	}

	/**
	 * The number of instances in the set, counting the ones the agent sends separately.
	 */
	public int getInstanceCount()
	{
		return objects.getTotalCount();
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	public void setFlagged(Long objectId, boolean flagged)
	{
		if (flagged)
		{
			flaggedObjects.add(objectId);
		}
		else
		{
			flaggedObjects.remove(objectId);
		}
	}

	public boolean isFlagged(Long objectId)
	{
		return flaggedObjects.contains(objectId);
	}

	public void clearFlags()
	{
		flaggedObjects.clear();
	}

	public boolean hasFlaggedObjects()
	{
		return !flaggedObjects.isEmpty();
	}

	/**
	 * The flagged instances in the order they were flagged.
	 */
	public Collection<Long> getFlaggedObjects()
	{
		return new ArrayList<Long>(flaggedObjects);
	}
}
