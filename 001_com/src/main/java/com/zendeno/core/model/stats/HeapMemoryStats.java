/*
 * Models heap memory as committed, free and used series plus a stored size that starts at -1.
 * initBindings marks the committed series as selected and adds the free and used series;
 * applySample is empty, so these stats take no values from batches. getLabel and multiply choose
 * the same unit from the maximum. read and write put the size ahead of the parent's data, and read
 * takes it from the stream only for version 14 or later.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.Series;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class HeapMemoryStats extends AbstractStats {
   /**
    * Keeps its earlier value when read from a stream below version 14, because the size is not
    * read there.
    */
   private int size = -1;

   public HeapMemoryStats(ProfileContext context) {
      super(context, ComparisonDescriptor.HEAP_MEMORY);
   }

   public int getSize() {
      return this.size;
   }

   public void setSize(int size) {
      this.size = size;
   }

   public StatKind getMetric() {
      return HeapMemoryStats.HeapMemorySeries.USED;
   }

   protected void initBindings() {
      this.addSelected(new Series(this, HeapMemoryStats.HeapMemorySeries.TOTAL));
      this.addChild(new Series(this, HeapMemoryStats.HeapMemorySeries.FREE));
      this.addChild(new Series(this, HeapMemoryStats.HeapMemorySeries.USED));
   }

   protected void applySample(SampleBatch sample) {
   }

   public String getLabel(int maximum) {
      // Thresholds on maximum: 999 gives kB, 1000 gives MB and 1000000 gives GB.
      return maximum >= 1000000?"GB":(maximum >= 1000?"MB":"kB");
   }

   // scales the product down to the unit chosen by getLabel(int)
   public int multiply(int value, int maximum) {
      // With value 3 and maximum 2500 the product is 7500, and dividing by 1000 gives 7, which
      // matches the MB label.
      value *= maximum;
      return maximum >= 1000000?value / 1000000:(maximum >= 1000?value / 1000:value);
   }

   public boolean read(DataInput in, int version) throws IOException {
      // A null stream reads nothing and returns false, leaving both size and series unchanged.
      if(in == null) {
         return false;
      } else {
         // Streams below version 14 have no size field, so reading one there would shift every
         // later value.
         if(version >= 14) {
            this.size = in.readInt();
         }

         // The parent read resets the series before filling them; size was read first and is not
         // touched by that reset.
         return super.read(in, version);
      }
   }

   public void write(DataOutput out) throws IOException {
      // Size is written unconditionally, so this output lines up only when it is read back with
      // version 14 or later.
      out.writeInt(this.size);
      super.write(out);
   }

   protected static final class HeapMemorySeries extends net.sf.retrotranslator.runtime.java.lang.Enum_<HeapMemoryStats.HeapMemorySeries> implements StatKind {
      public static final HeapMemoryStats.HeapMemorySeries TOTAL = new HeapMemoryStats.HeapMemorySeries("TOTAL", 0, "Committed size", "maximum", new Color(255, 0, 255), _Integer.valueOf(1));
      public static final HeapMemoryStats.HeapMemorySeries FREE = new HeapMemoryStats.HeapMemorySeries("FREE", 1, "Free size", "free", new Color(0, 255, 0), _Integer.valueOf(2));
      public static final HeapMemoryStats.HeapMemorySeries USED = new HeapMemoryStats.HeapMemorySeries("USED", 2, "Used size", "used", new Color(0, 0, 255), _Integer.valueOf(3));
      private String label;
      private String key;
      private Color color;
      private Integer order;
      private static final HeapMemoryStats.HeapMemorySeries[] VALUES = {TOTAL, FREE, USED};

      static {
         net.sf.retrotranslator.runtime.java.lang.Enum_.setEnumConstants(HeapMemoryStats.HeapMemorySeries.class, values());
      }

      /**
       * A copy is returned so the shared constant array cannot be changed.
       */
      public static final HeapMemoryStats.HeapMemorySeries[] values() {
         return (HeapMemoryStats.HeapMemorySeries[])VALUES.clone();
      }

      public static HeapMemoryStats.HeapMemorySeries valueOf(String s) {
         return (HeapMemoryStats.HeapMemorySeries)net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(HeapMemoryStats.HeapMemorySeries.class, s);
      }

      private HeapMemorySeries(String s, int i, String label, String key, Color color, Integer order) {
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
