/*
 * Pulls a CPU load series out of sample batches. applySample scans the batch's sample entries for
 * the first one of kind CPU_LOAD. It takes the int array at the same position in the sampled data
 * list and appends it to the single load series at the batch's indices. Values carry a percent
 * unit label and a scale of 100.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.heap.SampleKind;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.Series;

import java.awt.Color;
import java.util.List;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class CpuLoadStats extends AbstractStats {
   public CpuLoadStats(ProfileContext context) {
      super(context, ComparisonDescriptor.CPU_LOAD);
   }

   public StatKind getMetric() {
      return CpuLoadStats.CpuLoadSeries.LOAD;
   }

   protected void initBindings() {
      this.addChild(new Series(this, CpuLoadStats.CpuLoadSeries.LOAD));
   }

   protected void applySample(SampleBatch sample) {
      int[] indices = sample.getIndices();
      List sampleEntries = sample.getSampleEntries();
      // A batch without sample entries adds nothing.
      if(sampleEntries != null) {
         int sz = sampleEntries.size();

         // Entries and sampled data are parallel lists, so a CPU_LOAD entry at position 1 selects
         // sampledData.get(1).
         for(int i = 0; i < sz; ++i) {
            SampleKind kind = ((SampleBatch.SampleEntry)sampleEntries.get(i)).getKind();
            if(kind == SampleKind.CPU_LOAD) {
               List sampledData = sample.getSampledData();
               int[] load = (int[])sampledData.get(i);
               // getMetric returns LOAD, the only series created in initBindings.
               this.getChild(this.getMetric()).addValues(load, indices);
               // Stops at the first match, so a second CPU_LOAD entry in the same batch is
               // ignored.
               break;
            }
         }

      }
   }

   /**
    * The unit text does not depend on maximum.
    */
   public String getLabel(int maximum) {
      return "%";
   }

   public int getScale() {
      return 100;
   }

   private static final class CpuLoadSeries extends net.sf.retrotranslator.runtime.java.lang.Enum_<CpuLoadStats.CpuLoadSeries> implements StatKind {
      public static final CpuLoadStats.CpuLoadSeries LOAD = new CpuLoadStats.CpuLoadSeries("LOAD", 0, "CPU load", "load", new Color(0, 255, 0), _Integer.valueOf(0));
      private String label;
      private String key;
      private Color color;
      private Integer order;
      private static final CpuLoadStats.CpuLoadSeries[] VALUES = {LOAD};

      static {
         net.sf.retrotranslator.runtime.java.lang.Enum_.setEnumConstants(CpuLoadStats.CpuLoadSeries.class, values());
      }

      /**
       * A copy is returned so the shared constant array stays fixed.
       */
      public static final CpuLoadStats.CpuLoadSeries[] values() {
         return (CpuLoadStats.CpuLoadSeries[])VALUES.clone();
      }

      public static CpuLoadStats.CpuLoadSeries valueOf(String s) {
         return (CpuLoadStats.CpuLoadSeries)net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(CpuLoadStats.CpuLoadSeries.class, s);
      }

      private CpuLoadSeries(String s, int i, String label, String key, Color color, Integer order) {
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
