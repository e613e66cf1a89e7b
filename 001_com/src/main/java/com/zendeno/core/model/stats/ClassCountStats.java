/*
 * Tracks how many classes are loaded, split into filtered and unfiltered counts plus their sum.
 * initBindings registers the total series as the selected child and the other two as plain
 * children. applySample reads both count arrays from a batch, sums them slot by slot, and appends
 * all three arrays to their series at the batch's indices. The nested enum-style class supplies
 * the label, short key, chart color and ordering code for each series.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.Series;

import java.awt.Color;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class ClassCountStats extends AbstractStats {
   public ClassCountStats(ProfileContext context) {
      super(context, ComparisonDescriptor.CLASS_COUNT);
   }

   public StatKind getMetric() {
      return ClassCountStats.ClassCountSeries.TOTAL_CLASSES;
   }

   protected void initBindings() {
      // applySample looks up all three series by these constants through getChild, so each one
      // must be registered here.
      this.addSelected(new Series(this, ClassCountStats.ClassCountSeries.TOTAL_CLASSES));
      this.addChild(new Series(this, ClassCountStats.ClassCountSeries.FILTERED_CLASSES));
      this.addChild(new Series(this, ClassCountStats.ClassCountSeries.UNFILTERED_CLASSES));
   }

   protected void applySample(SampleBatch sample) {
      int[] indices = sample.getIndices();
      int[] filteredClasses = sample.getFilteredClasses();
      int[] unfilteredClasses = sample.getUnfilteredClasses();
      // Cloned so that adding the unfiltered counts leaves the filtered array unchanged, since it
      // is also appended below; filtered {3,5} and unfiltered {1,2} give total {4,7}.
      int[] totalClasses = (int[])filteredClasses.clone();

      // Iterates over the filtered array's length, so unfilteredClasses must be at least that
      // long.
      for(int i = 0; i < totalClasses.length; ++i) {
         totalClasses[i] += unfilteredClasses[i];
      }

      this.getChild(ClassCountStats.ClassCountSeries.TOTAL_CLASSES).addValues(totalClasses, indices);
      this.getChild(ClassCountStats.ClassCountSeries.FILTERED_CLASSES).addValues(filteredClasses, indices);
      this.getChild(ClassCountStats.ClassCountSeries.UNFILTERED_CLASSES).addValues(unfilteredClasses, indices);
   }

   /**
    * Hand-written enum: each constant gets its name and ordinal through the super constructor, and
    * VALUES fixes the iteration order.
    */
   private static final class ClassCountSeries extends net.sf.retrotranslator.runtime.java.lang.Enum_<ClassCountStats.ClassCountSeries> implements StatKind {
      public static final ClassCountStats.ClassCountSeries TOTAL_CLASSES = new ClassCountStats.ClassCountSeries("TOTAL_CLASSES", 0, "Total number of classes", "total", new Color(255, 0, 0), _Integer.valueOf(1));
      public static final ClassCountStats.ClassCountSeries FILTERED_CLASSES = new ClassCountStats.ClassCountSeries("FILTERED_CLASSES", 1, "Non-CPU-profiled classes", "filtered", new Color(0, 255, 0), _Integer.valueOf(2));
      public static final ClassCountStats.ClassCountSeries UNFILTERED_CLASSES = new ClassCountStats.ClassCountSeries("UNFILTERED_CLASSES", 2, "CPU-profiled classes", "unfiltered", new Color(0, 0, 255), _Integer.valueOf(3));
      private String label;
      private String key;
      private Color color;
      private Integer order;
      private static final ClassCountStats.ClassCountSeries[] VALUES = {TOTAL_CLASSES, FILTERED_CLASSES, UNFILTERED_CLASSES};

      static {
         // Registers the constants so valueOf can find them by name; this runs after VALUES is
         // filled because static initializers run in text order.
         net.sf.retrotranslator.runtime.java.lang.Enum_.setEnumConstants(ClassCountStats.ClassCountSeries.class, values());
      }

      public static final ClassCountStats.ClassCountSeries[] values() {
         // A copy is returned so callers cannot reorder the shared array.
         return (ClassCountStats.ClassCountSeries[])VALUES.clone();
      }

      public static ClassCountStats.ClassCountSeries valueOf(String s) {
         return (ClassCountStats.ClassCountSeries)net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(ClassCountStats.ClassCountSeries.class, s);
      }

      private ClassCountSeries(String s, int i, String label, String key, Color color, Integer order) {
         super(s, i);
         this.label = label;
         this.key = key;
         this.color = color;
         this.order = order;
      }

      public String toString() {
         return this.label;
      }

      public Color getColor() {
         return this.color;
      }

      public String getLabel() {
         return this.label;
      }

      public String getShortName() {
         return this.key;
      }

      public Integer getCode() {
         return this.order;
      }
   }
}
