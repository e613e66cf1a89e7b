package com.zendeno.frontend.heapwalker.objectset;

import com.zendeno.core.comm.messages.RecordInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The current object set of the heap walker: its id on the agent, its counts and sizes, the
 * sort order of its instances and the instances that the user flagged.
 */
public class HeapWalkerViewState
{
	private int id;
	private RecordInfo objects;
	private int sortIndex;
	private Set<Long> flaggedObjects = new LinkedHashSet<Long>();


	public HeapWalkerViewState(int id, RecordInfo objects)
	{
		this.id = id;
		this.objects = objects;
	}

	public int getId()
	{
		return id;
	}

	public RecordInfo getObjects()
	{
		return objects;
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
