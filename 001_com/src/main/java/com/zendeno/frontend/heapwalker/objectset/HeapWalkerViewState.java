package com.zendeno.frontend.heapwalker.objectset;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.ResultsMessage;
import com.zendeno.core.comm.messages.Selection;
import com.zendeno.core.heap.ArrayContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * An object set of the heap walker: its id on the agent, its counts and sizes, the
 * sort order of its instances, the instances that the agent has sent so far and the instances
 * that the user flagged.
 */
public class HeapWalkerViewState
{
	private HeapSessionController controller;
	private RecordInfo objects;
	private int sortIndex;
	private Set<Long> flaggedObjects = new LinkedHashSet<Long>();
	private Map<Integer, FieldRecord> records = new TreeMap<Integer, FieldRecord>();
	private Set<Integer> requestedRecords = new HashSet<Integer>();
	private Selection selection;
	private ResultsMessage results;


	public HeapWalkerViewState(RecordInfo objects, HeapSessionController controller)
	{
		this.objects = objects;
		this.controller = controller;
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

	/**
	 * The instances that the agent sent in another sort order are asked for again.
	 */
	public void setSortIndex(int sortIndex)
	{
		if (sortIndex != this.sortIndex)
		{
			records.clear();
			requestedRecords.clear();
		}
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

	/**
	 * The allocation counts over the allocation time of the instances, or null before the agent
	 * has sent them.
	 */
	public Selection getSelection()
	{
		return selection;
	}

	public void setSelection(Selection selection)
	{
		this.selection = selection;
	}

	/**
	 * The classes of the set with their instance counts and sizes, which the agent sends with it.
	 */
	public ResultsMessage getResults()
	{
		return results;
	}

	public void setResults(ResultsMessage results)
	{
		this.results = results;
	}

	/**
	 * Keeps an instance of the set that the agent sent, under its index in the sort order.
	 */
	public void addRecord(FieldRecord record)
	{
		records.put(Integer.valueOf(record.getIndex()), record);
	}

	/**
	 * The instance at index in the sort order, or null if the agent has not sent it yet; then it
	 * is asked for, once, and the view that shows it gets it when it arrives.
	 */
	public FieldRecord getObject(int index)
	{
		FieldRecord record = records.get(Integer.valueOf(index));
		if (record == null && requestedRecords.add(Integer.valueOf(index)))
		{
			controller.requestInstance(getId(), sortIndex, index);
		}
		return record;
	}

	/**
	 * The instance record of object, or null if the agent has not sent it.
	 */
	public FieldRecord findRecord(ArrayContent object)
	{
		if (object == null)
		{
			return null;
		}
		for (FieldRecord record : records.values())
		{
			if (record.getContent() != null && object.getId().equals(record.getContent().getId()))
			{
				return record;
			}
		}
		return null;
	}

	/**
	 * Flags the instances from the first one in the sort order up to and including the instance
	 * with the given id.
	 */
	public void flagUpTo(Long objectId)
	{
		for (FieldRecord record : records.values())
		{
			if (record.getContent() == null)
			{
				continue;
			}
			Long id = record.getContent().getId();
			flaggedObjects.add(id);
			if (id.equals(objectId))
			{
				return;
			}
		}
	}

	/**
	 * The request for the references that point into this set, summed up per class of the
	 * objects that hold them.
	 */
	public BinaryStreamable getCumulatedHolders()
	{
		return new CumulatedReferencesRequest(getId(), true);
	}

	/**
	 * The request for the references that the objects of this set hold, summed up per class of
	 * the referenced objects.
	 */
	public BinaryStreamable getCumulatedReferences()
	{
		return new CumulatedReferencesRequest(getId(), false);
	}

	/**
	 * Layout: the int id of the object set, then a boolean that is true for the reference holders.
	 */
	private static class CumulatedReferencesRequest implements BinaryStreamable
	{
		private int setId;
		private boolean holders;

		private CumulatedReferencesRequest(int setId, boolean holders)
		{
			this.setId = setId;
			this.holders = holders;
		}

		public void read(DataReader in) throws IOException
		{
			throw new UnsupportedOperationException();
		}

		public void write(DataWriter out) throws IOException
		{
			out.writeInt(setId);
			out.writeBoolean(holders);
		}
	}
}
