/*
 * Chart row for one thread's state history, fed from a ThreadRecord whose state codes and state
 * timestamps are appended to the row's data. setThread can be called again with a newer record and
 * joins the new states onto the stored ones. advance tracks when the thread ends, chooseIndex
 * picks which state to draw for a point, and findIndex maps a position to the nearest earlier
 * timestamp.
 */
package com.zendeno.core.model;

import com.zendeno.core.heap.ProfileFlags;
import com.zendeno.core.heap.ThreadRecord;

import java.io.DataOutput;
import java.io.IOException;

@SuppressWarnings({"ClassWithoutLogger", "MethodOverridesStaticMethodOfSuperclass"})
public class ThreadNode extends ChartRow {
	private ThreadRecord thread;
	private boolean finished;

	public ThreadNode(ThreadRecord thread) {
		super(thread.getThreadName());
		setThread(thread);
	}

	public ThreadNode(Long threadId) {
		this(new ThreadRecord(threadId, "unknown"));
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeLong(thread.getThreadId());
		super.write(out);
	}

	@Override
	protected boolean advance(int firstByte, int repeatedBytes, int secs) {
		if (finished) {
			return false;
		}
		if (firstByte == ProfileFlags.END_MARKER) {
			finished = true;
			thread.setEndTime(secs*10000L);
			return false;
		}			
		return firstByte != repeatedBytes;
	}

	public synchronized void setThread(ThreadRecord thread) {
		this.thread = thread;
		setName(thread.getThreadName());
		int[] states = thread.getStates();
		int[] stateTimes = thread.getStateDurations();
		
		// skip the first state if it repeats the last one already stored
		int startSkip = 0;
		// Both arrays must be non-empty for the comparison; with nothing stored yet, every
		// incoming state is appended.
		if (getData().getLength() > 0 && states.length > 0) {
			if (getData().getArray()[getData().getLength()-1] == states[0]) {
				startSkip = 1;
			}
		}
		append(states, stateTimes, startSkip);
	}
	
	public ThreadRecord getThread() {
		return thread;
	}

	@Override
	protected int chooseIndex(int i, int[] data, int[] durations) {
		if (i <= durations.length - 3 && durations[i + 2] != 0) {
			final int oldDuration = durations[i + 1] - durations[i];
			final int newDuration = durations[i + 2] - durations[i + 1];
			if (oldDuration > newDuration) {
				return data[i];
			} else {
				return data[i + 1];
			}
		}
		return data[i];
	}
	
	// The result is clamped to between 0 and length.
	public int findIndex(int seg, int[] durations, int length) {
		int i = StatsNode.binarySearch(durations, seg, length);
		if (i < 0) {
			// not found: take the element before the insertion point
			i = -i-2;
		}
		return Math.min(Math.max(0, i), length);
	}
}
