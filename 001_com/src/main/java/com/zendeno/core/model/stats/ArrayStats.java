/*
 * Tracks GC activity both overall and per class. Each incoming batch is scanned for GC entries,
 * each entry's values update that class's own stats and are summed into one array, and the sum
 * then updates this object's aggregate ACTIVITY series. write, read and copyFrom handle the
 * per-class map before delegating to the inherited state, and read must follow the same order as
 * write.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.heap.SampleKind;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.ProfileData;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings({"ClassWithoutLogger", "MethodOverridesPrivateMethodOfSuperclass"})
public class ArrayStats extends GcActivityStats {
	// Sorted by class name because it is a TreeMap; entries are created on first sight of a class
	// and emptied by clear.
	private Map<String, GcActivityStats> byClass;

	public ArrayStats(ProfileContext context) {
		super(context);
		byClass = new TreeMap<String, GcActivityStats>();
	}

	public Map<String, GcActivityStats> getByClass() {
		return byClass;
	}

	@Override
	public void clear() {
		super.clear();
		byClass.clear();
	}

	@Override
	protected void applySample(SampleBatch sample) {
		final int[] times = sample.getTimes();
		final List<SampleBatch.SampleEntry> entries = sample.getEntries();
		if (entries == null) {
			return;
		}
		final int size = entries.size();

		Map<StatKind, int[]> totals = new HashMap<StatKind, int[]>(1);
		for (int i = 0; i < size; i++) {
			final SampleBatch.SampleEntry entry = entries.get(i);
			if (entry.getKind() == SampleKind.GC) {
				final int[] array = sample.getEntryValues().get(i);
				final GcActivityStats classStat = getOrCreate(entry);
				classStat.getChild(GcActivitySeries.ACTIVITY).update(array, times);
				classStat.notifyListeners();
				accumulate(totals, GcActivitySeries.ACTIVITY, array);
			}
		}
		// The aggregate is updated once, after all per-class updates, with the element-wise sum
		// gathered in totals.
		getChild(GcActivitySeries.ACTIVITY).update(totals.get(GcActivitySeries.ACTIVITY), times);
	}

	private GcActivityStats getOrCreate(SampleBatch.SampleEntry entry) {
		String className = entry.getClassName();
		GcActivityStats stats = byClass.get(className);
		if (stats == null) {
			stats = new GcActivityStats(getContext());
			byClass.put(className, stats);
		}
		return stats;
	}

	// The per-class map is written before the inherited data, matching the order read consumes
	// them.
	public void write(DataOutput out) throws IOException {
		writeMap(out, byClass);
		super.write(out);
	}

	public boolean read(DataInput in, int version) throws IOException {
		if (in == null) {
			return false;
		}
		readMap(byClass, in, version, GcActivityStats.class);
		return super.read(in, version);
	}

	// The argument must be an ArrayStats, or the cast throws ClassCastException after the
	// inherited part has already been copied.
	public void copyFrom(ProfileData data) {
		super.copyFrom(data);
		ArrayStats other = (ArrayStats) data;
		copyMap(byClass, other.byClass, GcActivityStats.class);
	}
}
