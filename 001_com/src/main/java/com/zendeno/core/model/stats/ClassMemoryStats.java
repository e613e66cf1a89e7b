/*
 * Turns heap sample batches into memory charts: heap-wide totals, per-class stats split into two
 * class maps, and a totals object summed from one of those maps. applySample first derives heap
 * used from total minus free, then routes each class entry by its SampleKind, updating the class's
 * series and filling its FREE series from TOTAL minus USED once both are the same length. write,
 * read and copyFrom cover both maps and the totals before delegating to the inherited data.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.heap.SampleKind;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.ProfileData;
import com.zendeno.core.model.Series;
import com.zendeno.core.model.StatsNode;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings({"ClassWithoutLogger", "MethodOverridesPrivateMethodOfSuperclass", "TypeMayBeWeakened", "MethodOverridesStaticMethodOfSuperclass"})
public class ClassMemoryStats extends HeapMemoryStats {
	// primaryByClass receives the ALL sample kinds and secondaryByClass the USED kinds, each keyed
	// and sorted by class name.
	private Map<String, HeapMemoryStats> primaryByClass;
	private Map<String, HeapMemoryStats> secondaryByClass;
	// Summed only from secondaryByClass entries, including their derived free values.
	private HeapMemoryStats totals;

	public ClassMemoryStats(ProfileContext context) {
		super(context);
		primaryByClass = new TreeMap<String, HeapMemoryStats>();
		secondaryByClass = new TreeMap<String, HeapMemoryStats>();
		totals = new HeapMemoryStats(context);
	}

	public HeapMemoryStats getTotal() {
		return totals;
	}

	public Map<String, HeapMemoryStats> getPrimaryByClass() {
		return primaryByClass;
	}

	public Map<String, HeapMemoryStats> getSecondaryByClass() {
		return secondaryByClass;
	}

	@Override
	public void clear() {
		super.clear();
		primaryByClass.clear();
		secondaryByClass.clear();
		totals.clear();
	}

	@Override
	protected void applySample(SampleBatch batch) {
		applyTotals(batch);
		applyByClass(batch);
	}

	private void applyTotals(SampleBatch sample) {
		final int[] times = sample.getTimes();
		final int[] allocated = sample.getTotal();
		final int[] free = sample.getFree();
		// Used is allocated minus free per point, so allocated 100 and free 30 give 70; the free
		// array must be at least as long as allocated.
		final int[] used = allocated.clone();
		for (int i = 0; i < used.length; i++) {
			used[i] -= free[i];
		}

		getChild(HeapMemorySeries.TOTAL).update(allocated, times);
		getChild(HeapMemorySeries.FREE).update(free, times);
		getChild(HeapMemorySeries.USED).update(used, times);
	}

	private void applyByClass(SampleBatch sample) {
		final List<SampleBatch.SampleEntry> entries = sample.getEntries();
		if (entries == null) {
			return;
		}
		final int[] times = sample.getTimes();
		final List<int[]> entryValues = sample.getEntryValues();

		Map<StatKind, int[]> totalMap = new HashMap<StatKind, int[]>(2);
		for (int i = 0; i < entries.size(); i++) {
			final SampleBatch.SampleEntry entry = entries.get(i);
			final SampleKind kind = entry.getKind();
			// mapFor returns null for any kind outside the four object and storage kinds, so such
			// entries are skipped before kindFor, which would throw on them, is reached.
			final Map<String,HeapMemoryStats> classMap = mapFor(kind);
			if (classMap != null) {
				HeapMemoryStats classStats = getOrCreate(entry, classMap);
				StatKind chartKind = kindFor(kind);
				final int[] values = entryValues.get(i);
				classStats.getChild(chartKind).update(values, times);
				// Runs for classes in both maps, filling that class's FREE series even though only
				// secondary results feed the totals.
				final int[] differences = computeDifference(classStats, sample);
				if (classMap == secondaryByClass) {
					accumulate(totalMap, chartKind, values);
					if (differences != null) {
						accumulate(totalMap, HeapMemorySeries.FREE, differences);
					}
				}
			}
		}

		for (Map.Entry<StatKind, int[]> entry : totalMap.entrySet()) {
			totals.getChild(entry.getKey()).update(entry.getValue(), times);
		}
		// Listeners on totals are only told when at least one secondary entry contributed.
		if (totalMap.size() > 0) {
			totals.notifyListeners();
		}
	}

	// The first array for a kind is stored as given and later arrays are added into it
	// element-wise; for example a sum {1,2} plus {3,4,5} becomes {4,6}.
	protected void accumulate(Map<StatKind, int[]> map, StatKind kind, int[] values) {
		int[] sum = map.get(kind);
		if (sum == null) {
			map.put(kind, values);
		} else if (values.length < sum.length) {
			return;
		} else {
			for (int j = 0; j < sum.length; j++) {
				sum[j] += values[j];
			}
		}
	}

	// Object kinds go to the TOTAL series and storage kinds to USED, so a class's TOTAL and USED
	// series come from different sample kinds.
	private StatKind kindFor(SampleKind kind) {
		switch (kind) {
			case OBJECT_INFO_ALL:
			case OBJECT_INFO_USED:
				return HeapMemorySeries.TOTAL;
			case STORAGE_INFO_ALL:
			case STORAGE_INFO_USED:
				return HeapMemorySeries.USED;
			default:
				throw new RuntimeException(kind.toString());
		}
	}

	private Map<String, HeapMemoryStats> mapFor(SampleKind kind) {
		switch (kind) {
			case OBJECT_INFO_ALL:
			case STORAGE_INFO_ALL:
				return primaryByClass;
			case OBJECT_INFO_USED:
			case STORAGE_INFO_USED:
				return secondaryByClass;
			default:
				return null;
		}
	}

	private HeapMemoryStats getOrCreate(SampleBatch.SampleEntry entry, Map<String, HeapMemoryStats> map) {
		final String key = entry.getClassName();
		HeapMemoryStats stats = map.get(key);
		if (stats == null) {
			stats = new HeapMemoryStats(getContext());
			// Size is recorded in KiB once, when the class is first seen, so 4096 bytes becomes 4;
			// later entries do not change it.
			stats.setSize((int) (entry.getSizeBytes() / 1024));
			map.put(key, stats);
		}
		return stats;
	}

	// Returns null until TOTAL and USED have the same length, meaning both halves of a class's
	// data have arrived, or when the batch has no times.
	private int[] computeDifference(HeapMemoryStats classStats, SampleBatch sample) {
		StatsNode.StatsKind allData = classStats.getChild(HeapMemorySeries.TOTAL).getData();
		StatsNode.StatsKind usedData = classStats.getChild(HeapMemorySeries.USED).getData();
		if (allData.getLength() != usedData.getLength()) {
			return null;
		}
		final Series free = classStats.getChild(HeapMemorySeries.FREE);
		final int allLength = allData.getLength();
		final int freeLength = free.getData().getLength();
		final int l = sample.getTimes().length;
		if (l <= 0) {
			return null;
		}
		int[] values = new int[l];
		for (int i = 0; i < l; i++) {
			// New free values start at the current FREE length; for example TOTAL and USED of
			// length 5, FREE of length 3 and four sample times give values from positions 3 and 4,
			// with the remaining two slots left at zero.
			if (freeLength + i >= allLength) {
				break;
			}
			values[i] = allData.getArray()[freeLength + i] - usedData.getArray()[freeLength + i];
		}
		free.update(values, sample.getTimes());
		classStats.notifyListeners();
		return values;
	}

	public void write(DataOutput out) throws IOException {
		writeMap(out, primaryByClass);
		writeMap(out, secondaryByClass);
		totals.write(out);
		super.write(out);
	}

	public boolean read(DataInput in, int version) throws IOException {
		if (in == null) {
			return false;
		}

		// Streams older than version 14 carry no per-class maps or totals, so only the inherited
		// data is read from them.
		if (version >= 14) {
			readMap(primaryByClass, in, version, HeapMemoryStats.class);
			readMap(secondaryByClass, in, version, HeapMemoryStats.class);
			totals.read(in, version);
		}
		return super.read(in, version);
	}

	// The argument must be a ClassMemoryStats; both maps and the totals are copied after the
	// inherited series.
	public void copyFrom(ProfileData data) {
		super.copyFrom(data);
		ClassMemoryStats other = (ClassMemoryStats) data;
		copyMap(primaryByClass, other.primaryByClass, HeapMemoryStats.class);
		copyMap(secondaryByClass, other.secondaryByClass, HeapMemoryStats.class);
		totals.copyFrom(other.totals);
	}
}
