/*
 * Base container for one profile chart: a set of series keyed by their StatKind code, the overall
 * count and time range, and listeners that are told when data changes. Data arrives through the
 * update methods, read or copyFrom, and read and copyFrom both end by calling notifyListeners.
 * write and read must mirror each other field for field, and read only fills series that already
 * exist in the children map, so subclasses build their series before any stream is read.
 */
package com.zendeno.core.model;

import com.zendeno.core.model.stats.StatKind;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

@SuppressWarnings({"TypeMayBeWeakened", "MethodOverridesStaticMethodOfSuperclass", "ClassWithoutLogger", "MethodOverridesPrivateMethodOfSuperclass"})
public abstract class ProfileData {
	protected final static int DEFAULT_LIMIT = 1000;

	private ProfileContext				context;
	// Listeners are held weakly, so a listener that is no longer referenced elsewhere drops out on
	// the next notifyListeners pass.
	private LinkedList<WeakReference<ProfileListener>> listeners	= new LinkedList<WeakReference<ProfileListener>>();
	// Keyed by StatKind.getCode; the linked map keeps the order in which series were added, which
	// is also the order write emits them.
	private LinkedHashMap<Integer, Series>	children	= new LinkedHashMap<Integer, Series>();


	private int							maxCount;
	private int							minTime;
	private int							maxTime;

	public ProfileData(ProfileContext context) {
		this.context = context;
		resetRange();
	}

	// Removing first keeps each listener registered at most once, moving it to the end of the
	// notification order if it was already present.
	public void addListener(ProfileListener l) {
		removeListener(l);
		listeners.addLast(new WeakReference<ProfileListener>(l));
	}

	public void removeListener(ProfileListener l) {
		for (Iterator<WeakReference<ProfileListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
			WeakReference<ProfileListener> item = iterator.next();
			if (item.get() == l) {
				iterator.remove();
				break;
			}
		}
	}
	
	public void onUpdate() {
	}

	public int getMaxCount() {
		return maxCount;
	}
	
	public void updateMaxCount(int maxCount) {
		this.maxCount = Math.max(this.maxCount, maxCount);
	}

	public int getMinTime() {
		return minTime;
	}
	
	public void updateMinTime(int minTime) {
		this.minTime = Math.min(this.minTime, minTime);
	}

	public int getMaxTime() {
		return maxTime;
	}
	
	// A zero is ignored, so a sample with no end time cannot pull maxTime back from its MIN_VALUE
	// sentinel.
	public void updateMaxTime(int maxTime) {
		if (maxTime != 0) {
			this.maxTime = Math.max(this.maxTime, maxTime);
		}
	}
	
	// Returns 0 while either bound still holds its reset sentinel; for example minTime 20 and
	// maxTime 50 give 30.
	public int getDuration() {
		return minTime == Integer.MAX_VALUE || maxTime == Integer.MIN_VALUE ? 0 : maxTime - minTime;
	}

	public Iterator<Series> iterateChildren() {
		return children.values().iterator();
	}
	
	public int multiply(int a, int scale) {
		return a * scale;
	}

	public int getScale() {
		return 1;
	}

	public String getLabel(int i) {
		return "";
	}

	public boolean isAggregated() {
		return true;
	}

	// Series objects are reset but kept in the map, so their kinds and listeners survive a clear.
	public void clear() {
		for (Iterator<Series> iterator = iterateChildren(); iterator.hasNext(); ) {
			Series child = iterator.next();
			child.reset();
		}
		resetRange();
	}

	// Times are scaled by 10000 into longs on write and divided back on read, so minTime 7 is
	// stored as 70000 and read back as 7.
	public void write(DataOutput out) throws IOException {
		out.writeInt(maxCount);
		out.writeLong(minTime*10000L);
		out.writeLong(maxTime*10000L);
		out.writeInt(children.size());
		for (Map.Entry<Integer, Series> entry : children.entrySet()) {
			out.writeInt(entry.getKey());
			entry.getValue().write(out);
		}
	}

	public boolean read(DataInput in, int version) throws IOException {
		if (in == null) {
			return false;
		}

		maxCount = in.readInt();
		minTime = (int)(in.readLong()/10000);
		maxTime = (int)(in.readLong()/10000);
		
		// Each entry's key is looked up in the existing children, and only series that report
		// themselves readable for this stream version read their data.
		final int count = in.readInt();
		for (int i = 0; i < count; i++) {
			final Integer key = Integer.valueOf(in.readInt());
			final Series child = children.get(key);
			if (child.isReadable(version)) {
				child.read(in, version);
			}
		}
		notifyListeners();
		return false;
	}

	protected boolean isContextActive() {
		return context.isActive();
	}

	protected ProfileContext getContext() {
		return context;
	}

	protected void clearChildren() {
		children.clear();
	}

	protected void addChild(Series binding) {
		children.put(binding.getKind().getCode(), binding);
	}
	
	protected void removeChild(StatKind kind) {
		children.remove(kind.getCode());
	}

	public Series getChild(StatKind kind) {
		return children.get(kind.getCode());
	}

	public LinkedHashMap<Integer, Series> getChildren() {
		return children;
	}

	// One event is shared by all listeners; references whose listener has been collected are
	// removed while iterating.
	public void notifyListeners() {
		ProfileEvent profileEvent = new ProfileEvent(this);
		for (Iterator<WeakReference<ProfileListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
			WeakReference<ProfileListener> item = iterator.next();
			ProfileListener l = item.get();
			if (l != null) {
				l.onEvent(profileEvent);
			} else {
				iterator.remove();
			}
		}
	}

	// Sentinels let the first updateMinTime or updateMaxTime call set the bound outright, since
	// any real value beats MAX_VALUE or MIN_VALUE.
	private void resetRange() {
		maxCount = 0;
		minTime = Integer.MAX_VALUE;
		maxTime = Integer.MIN_VALUE;
	}

	// Builds fresh Series owned by this object and copies each source series into them, so later
	// updates to the snapshot do not reach these children.
	public synchronized void copyFrom(ProfileData snapshot) {
		maxCount = snapshot.maxCount;
		minTime = snapshot.minTime;
		maxTime = snapshot.maxTime;
		children.clear();
		for (Map.Entry<Integer, Series> entry : snapshot.children.entrySet()) {
			Series series = entry.getValue();
			Series child = new Series(this, series.getKind());
			child.copyFrom(series);
			children.put(entry.getKey(), child);
		}
		notifyListeners();
	}
}
