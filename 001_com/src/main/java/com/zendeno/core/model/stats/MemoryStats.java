/*
 * Charts heap content as three series: non-array objects, arrays, and their sum. The constructor
 * path calls initBindings to register the series, with the total as the selected one, and
 * applySample fills all three from each batch. MemoryKind supplies the label, colour and map code
 * for each series.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.Series;

import java.awt.Color;

import net.sf.retrotranslator.runtime.java.lang.Enum_;

@SuppressWarnings({"MethodOverridesStaticMethodOfSuperclass", "ClassWithoutLogger", "StaticNestedClassInInnerClass", "MethodOverridesPrivateMethodOfSuperclass", "TypeMayBeWeakened"})
public class MemoryStats extends AbstractStats {
	public MemoryStats(ProfileContext context) {
		super(context, ComparisonDescriptor.DEFAULT);
	}

	public StatKind getMetric() {
		return MemoryKind.TOTAL;
	}

	@Override
	protected void initBindings() {
		addSelected(new Series(this, MemoryKind.TOTAL));
		addChild(new Series(this, MemoryKind.NON_ARRAYS));
		addChild(new Series(this, MemoryKind.ARRAYS));
	}

	@Override
	protected void applySample(SampleBatch sample) {
		final int[] times = sample.getTimes();
		final int[] nonArrays = sample.getNonArrays();
		final int[] arrays = sample.getArrays();
		// Total is non-arrays plus arrays per point, so 40 and 10 give 50; the arrays array must
		// be at least as long as nonArrays.
		final int[] totals = nonArrays.clone();
		for (int i = 0; i < totals.length; i++) {
			totals[i] += arrays[i];
		}

		getChild(MemoryKind.TOTAL).update(totals, times);
		getChild(MemoryKind.NON_ARRAYS).update(nonArrays, times);
		getChild(MemoryKind.ARRAYS).update(arrays, times);
	}

	@SuppressWarnings("unused")
	private static final class MemoryKind extends Enum_<MemoryKind> implements StatKind {
		public static final MemoryKind TOTAL     = new MemoryKind("TOTAL", 0, "Total number of objects", "total", new Color(0xff, 0x00, 0x00), 1);
		public static final MemoryKind NON_ARRAYS = new MemoryKind("NON_ARRAYS", 1, "Non-arrays", "nonarrays", new Color(0x00, 0xff, 0x00), 2);
		public static final MemoryKind ARRAYS    = new MemoryKind("ARRAYS", 2, "Arrays", "arrays", new Color(0x00, 0x00, 0xff), 3);

		private String                 label;
		private String                 shortName;
		private Color                  color;
		/**
		 * Used as the children map key, so each constant needs a distinct code.
		 */
		private Integer code;

		private static final MemoryKind[] VALUES = {TOTAL, NON_ARRAYS, ARRAYS};

		static {
			// Registers the constants with Enum_ so that valueOf can find them by name.
			Enum_.setEnumConstants(MemoryKind.class, values());
		}

		/**
		 * Returns a clone, so callers cannot alter the shared VALUES array.
		 */
		public static final MemoryKind[] values() {
			return VALUES.clone();
		}

		public static MemoryKind valueOf(String name) {
			return (MemoryKind) Enum_.valueOf(MemoryKind.class, name);
		}

		/**
		 * x and i are the constant's name and ordinal, passed straight to Enum_.
		 */
		private MemoryKind(String x,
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
