/*
 * Holds one garbage collector activity series, labelled as a percentage with a scale of 100.
 * initBindings registers that series, but applySample is empty, so batches delivered through
 * onCommand add no values to it. Listeners are still notified after the empty call. The nested
 * enum-style class holds the series label, key, color and code.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.Series;

import java.awt.Color;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class GcActivityStats extends AbstractStats {
   public GcActivityStats(ProfileContext ctx) {
      super(ctx, ComparisonDescriptor.GC_ACTIVITY);
   }

   public StatKind getMetric() {
      return GcActivityStats.GcActivitySeries.ACTIVITY;
   }

   protected void initBindings() {
      this.addChild(new Series(this, GcActivityStats.GcActivitySeries.ACTIVITY));
   }

   /**
    * Returns the percent unit for any maximum.
    */
   public String getLabel(int maximum) {
      return "%";
   }

   public int getScale() {
      return 100;
   }

   /**
    * Leaves the batch unread; the base onCommand still calls notifyListeners afterwards.
    */
   protected void applySample(SampleBatch sample) {
   }

   /**
    * Declared protected, unlike some other series classes here, so types in this package and
    * subclasses can reach ACTIVITY.
    */
   protected static final class GcActivitySeries extends net.sf.retrotranslator.runtime.java.lang.Enum_<GcActivityStats.GcActivitySeries> implements StatKind {
      public static final GcActivityStats.GcActivitySeries ACTIVITY = new GcActivityStats.GcActivitySeries("ACTIVITY", 0, "Garbage collector activity", "activity", new Color(0, 255, 0), _Integer.valueOf(0));
      private String label;
      private String key;
      private Color color;
      private Integer order;
      private static final GcActivityStats.GcActivitySeries[] VALUES = {ACTIVITY};

      static {
         // Registers the constants for lookup by name once VALUES has been filled.
         net.sf.retrotranslator.runtime.java.lang.Enum_.setEnumConstants(GcActivityStats.GcActivitySeries.class, values());
      }

      public static final GcActivityStats.GcActivitySeries[] values() {
         return (GcActivityStats.GcActivitySeries[])VALUES.clone();
      }

      public static GcActivityStats.GcActivitySeries valueOf(String s) {
         return (GcActivityStats.GcActivitySeries)net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(GcActivityStats.GcActivitySeries.class, s);
      }

      private GcActivitySeries(String s, int i, String label, String key, Color color, Integer order) {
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
