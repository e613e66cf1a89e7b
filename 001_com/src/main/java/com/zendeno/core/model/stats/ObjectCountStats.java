/*
 * Tracks freed and created object counts per second as two series, with the freed series as the
 * primary metric. The created series gets a filter tied to the data version and to whether the
 * context is active. When the stream version is below 14, the created series is removed after the
 * parent read rebuilds it. applySample therefore checks that the series is present before
 * appending created counts.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.Series;

import java.awt.Color;
import java.io.DataInput;
import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class ObjectCountStats extends AbstractStats {
   public ObjectCountStats(ProfileContext context) {
      super(context, ComparisonDescriptor.OBJECT_COUNT);
   }

   public StatKind getMetric() {
      return ObjectCountStats.ObjectCountSeries.FREED;
   }

   public boolean read(DataInput in, int version) throws IOException {
      // The parent read resets and so recreates both series; the created one is then dropped for
      // older streams.
      boolean result = super.read(in, version);
      if(version < 14) {
         this.removeChild(ObjectCountStats.ObjectCountSeries.CREATED);
      }

      return result;
   }

   protected void initBindings() {
      this.addChild(new Series(this, ObjectCountStats.ObjectCountSeries.FREED));
      // The anonymous filter keeps a reference to this instance, which isSupported queries on each
      // test call.
      Series myChild = new Series(this, ObjectCountStats.ObjectCountSeries.CREATED);
      // the created series only applies to newer data versions or an active context
      myChild.setFilter(new Series.Filter() {
         public boolean test(int profileDataVersion) {
            // Version 13 passes only while isContextActive returns true; version 14 or later
            // passes regardless.
            return profileDataVersion >= 14 || ObjectCountStats.isSupported(ObjectCountStats.this);
         }
      });
      this.addChild(myChild);
   }

   protected void applySample(SampleBatch sample) {
      int[] indices = sample.getIndices();
      int[] numFreedObjects = sample.getNumFreedObjects();
      int[] numCreatedObjects = sample.getNumCreatedObjects();
      this.getChild(ObjectCountStats.ObjectCountSeries.FREED).addValues(numFreedObjects, indices);
      // This is null after a read below version 14 has removed the series, and the created counts
      // are then skipped.
      Series myChild = this.getChild(ObjectCountStats.ObjectCountSeries.CREATED);
      if(myChild != null) {
         myChild.addValues(numCreatedObjects, indices);
      }

   }

   /**
    * A static helper so the anonymous filter can call isContextActive on the enclosing instance.
    */
   static boolean isSupported(ObjectCountStats stats) {
      return stats.isContextActive();
   }

   private static final class ObjectCountSeries extends net.sf.retrotranslator.runtime.java.lang.Enum_<ObjectCountStats.ObjectCountSeries> implements StatKind {
      public static final ObjectCountStats.ObjectCountSeries FREED = new ObjectCountStats.ObjectCountSeries("FREED", 0, "Recorded objects freed / second", "freed", new Color(0, 255, 0), _Integer.valueOf(0));
      public static final ObjectCountStats.ObjectCountSeries CREATED = new ObjectCountStats.ObjectCountSeries("CREATED", 1, "Recorded objects created / second", "created", new Color(0, 0, 255), _Integer.valueOf(1));
      private String label;
      private String key;
      private Color color;
      private Integer order;
      /**
       * The order FREED then CREATED matches their ordinals 0 and 1.
       */
      private static final ObjectCountStats.ObjectCountSeries[] VALUES = {FREED, CREATED};

      static {
         // Registers the constants for lookup by name once VALUES has been filled.
         net.sf.retrotranslator.runtime.java.lang.Enum_.setEnumConstants(ObjectCountStats.ObjectCountSeries.class, values());
      }

      public static final ObjectCountStats.ObjectCountSeries[] values() {
         return (ObjectCountStats.ObjectCountSeries[])VALUES.clone();
      }

      public static ObjectCountStats.ObjectCountSeries valueOf(String s) {
         return (ObjectCountStats.ObjectCountSeries)net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(ObjectCountStats.ObjectCountSeries.class, s);
      }

      private ObjectCountSeries(String s, int i, String label, String key, Color color, Integer order) {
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
