/*
 * Charts thread counts by state: runnable, waiting, blocked and network I/O threads, plus their
 * sum as the selected total. initBindings registers the series and applySample fills each of them
 * from a batch. Unlike the base defaults, these stats are selectable and not aggregated, and
 * ThreadKind supplies each series' label, colour and map code.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.heap.Palette;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.Series;

import java.awt.Color;

import net.sf.retrotranslator.runtime.java.lang.Enum_;

@SuppressWarnings({"MethodOverridesStaticMethodOfSuperclass", "ClassWithoutLogger", "StaticNestedClassInInnerClass", "TypeMayBeWeakened"})
public class ThreadStats extends AbstractStats {

	public ThreadStats(ProfileContext context) {
		super(context, ComparisonDescriptor.THREADS);
	}

	public StatKind getMetric() {
		return ThreadKind.TOTAL;
	}

	// Overrides the false default of FilteredProfileData.
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isAggregated() {
		return false;
	}

	@Override
	protected void initBindings() {
		addSelected(new Series(this, ThreadKind.TOTAL));
		addChild(new Series(this, ThreadKind.RUNNABLE));
		// BLOCKED and NETIO are the only series here tagged with since(14); the others carry no
		// version tag.
		addChild(new Series(this, ThreadKind.BLOCKED).since(14));
		addChild(new Series(this, ThreadKind.NETIO).since(14));
		addChild(new Series(this, ThreadKind.WAITING));
	}

	@Override
	protected void applySample(SampleBatch sample) {
		final int[] times = sample.getTimes();
		final int[] runnables = sample.getRunnable();
		final int[] waitings = sample.getWaiting();
		final int[] blockeds = sample.getBlocked();
		final int[] netios = sample.getNetIo();
		// Total adds all four states per point, so 5 runnable, 3 waiting, 1 blocked and 2 in net
		// I/O give 11; every state array must be at least as long as runnables.
		final int[] totals = runnables.clone();
		for (int i = 0; i < totals.length; i++) {
			totals[i] += waitings[i]+blockeds[i]+netios[i];
		}
		
		getChild(ThreadKind.TOTAL).update(totals, times);
		getChild(ThreadKind.WAITING).update(waitings, times);
		getChild(ThreadKind.BLOCKED).update(blockeds, times);
		getChild(ThreadKind.NETIO).update(netios, times);
		getChild(ThreadKind.RUNNABLE).update(runnables, times);
	}

	@SuppressWarnings("unused")
	private static final class ThreadKind extends Enum_<ThreadKind> implements StatKind {
		/**
		 * Codes are not in ordinal order: WAITING has code 3 while BLOCKED and NETIO have 4 and 5,
		 * and these codes are the children map keys.
		 */
		public static final ThreadKind TOTAL     = new ThreadKind("TOTAL", 0, "Total number of threads", "total", Color.BLACK, 1);
		public static final ThreadKind RUNNABLE  = new ThreadKind("RUNNABLE", 1, "Runnable threads", "runnable", Palette.RUNNABLE_COLOR, 2);
		public static final ThreadKind BLOCKED   = new ThreadKind("BLOCKED", 2, "Blocked threads", "blocked", Palette.BLOCKED_COLOR, 4);
		public static final ThreadKind NETIO = new ThreadKind("NETIO", 3, "Threads in Net I/O", "netio", Palette.NETIO_COLOR, 5);
		public static final ThreadKind WAITING   = new ThreadKind("WAITING", 4, "Waiting threads", "waiting", Palette.WAITING_COLOR, 3);

		private String                 label;
		private String                 shortName;
		private Color                  color;
		/**
		 * Must stay distinct across constants, as it identifies the series in the children map and
		 * in the written stream.
		 */
		private Integer code;

		private static final ThreadKind[] VALUES = {TOTAL, RUNNABLE, BLOCKED, NETIO, WAITING};

		static {
			Enum_.setEnumConstants(ThreadKind.class, values());
		}

		public static final ThreadKind[] values() {
			return VALUES.clone();
		}

		public static ThreadKind valueOf(String name) {
			return (ThreadKind) Enum_.valueOf(ThreadKind.class, name);
		}

		private ThreadKind(String x,
						   int i,
						   String label,
						   String shortName,
						   Color color,
						   Integer code) {
			super(x, i);
			this.label = label;
			this.shortName = shortName;
			this.color = color;
			this.code = code;
		}

		@Override
		public String toString() {
			return label;
		}

		public Color getColor() {
			return color;
		}

		public String getLabel() {
			return label;
		}

		public String getShortName() {
			return shortName;
		}

		public Integer getCode() {
			return code;
		}
	}
}
