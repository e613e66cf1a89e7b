/*
 * Shared base for metric models that keep named series as children of a filtered profile node and
 * feed them from sample batches. The constructor stores the descriptor and then calls the subclass
 * initBindings, so that hook runs before any subclass field initializer or constructor body. read
 * and copyFrom both reset first, so the parent logic fills a fresh set of series. onCommand is
 * synchronized: it casts the event frame to a SampleBatch, passes it to applySample and then
 * notifies listeners. Helper methods write, read and deep-copy string-keyed maps of stats and sum
 * int arrays per metric.
 */
package com.zendeno.core.model.stats;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.model.FilteredProfileData;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.ProfileData;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * base for all stats; the kind is set at construction, or by the descriptor that creates the stats,
 * and the series are built by initBindings and rebuilt on every reset
 */
public abstract class AbstractStats extends FilteredProfileData implements CommandEventListener {
   protected static final DecimalFormat FORMAT = new DecimalFormat("#0.0");
   private ComparisonDescriptor kind;

   public AbstractStats(ProfileContext ctx, ComparisonDescriptor kind) {
      super(ctx);
      this.kind = kind;
      this.initBindings();
   }

   public abstract StatKind getMetric();

   protected abstract void initBindings();

   public ComparisonDescriptor getKind() {
      return this.kind;
   }

   void setKind(ComparisonDescriptor kind) {
      this.kind = kind;
   }

   public void reset() {
      this.clearChildren();
      this.initBindings();
   }

   public boolean read(DataInput in, int version) throws IOException {
      // Resetting before delegating drops series from earlier data and recreates them empty, so
      // the stream's values are not merged into old ones.
      this.reset();
      return super.read(in, version);
   }

   public void copyFrom(ProfileData source) {
      this.reset();
      super.copyFrom(source);
   }

   public synchronized void onCommand(CommandEvent event) {
      this.applySample((SampleBatch)event.getFrame());
      this.notifyListeners();
   }

   protected abstract void applySample(SampleBatch sample);

   /**
    * Ignores maximum and returns the shared one-decimal pattern, so 12.345 formats as 12.3;
    * subclasses may override it to vary the pattern by range.
    */
   public DecimalFormat getFormat(double maximum) {
      return FORMAT;
   }

   protected void writeMap(DataOutput out, Map<String, ? extends AbstractStats> stats) throws IOException {
      // Layout is the entry count, then for each entry the UTF key followed by the value's own
      // write output; readMap expects exactly this order.
      out.writeInt(stats.size());
      Iterator iterator = stats.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         out.writeUTF((String)entry.getKey());
         ((AbstractStats)entry.getValue()).write(out);
      }

   }

   protected <T extends AbstractStats> void readMap(Map<String, T> stats, DataInput in, int version, Class<T> clazz) throws IOException {
      stats.clear();
      int size = in.readInt();

      for(int i = 0; i < size; ++i) {
         String key = in.readUTF();

         try {
            // Each value is built reflectively through a public constructor that takes only a
            // ProfileContext, and it is given this node's context; a class without that
            // constructor fails here.
            T value = (T)clazz.getConstructor(ProfileContext.class).newInstance(new Object[]{this.getContext()});
            value.read(in, version);
            stats.put(key, value);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      }

   }

   protected <T extends AbstractStats> void copyMap(Map<String, T> targetStats, Map<String, T> sourceStats, Class<T> clazz) {
      targetStats.clear();
      Iterator iterator = sourceStats.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         T source = (T)entry.getValue();

         try {
            T copy = (T)clazz.getConstructor(ProfileContext.class).newInstance(new Object[]{this.getContext()});
            // copyFrom on the fresh instance resets it and then copies the source through the
            // parent logic.
            copy.copyFrom(source);
            targetStats.put((String)entry.getKey(), copy);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      }

   }

   protected void accumulate(Map<StatKind, int[]> targetMap, StatKind metric, int[] values) {
      int[] current = (int[])targetMap.get(metric);
      // The first array for a metric is stored as passed, not copied, so later sums change the
      // caller's array in place.
      if(current == null) {
         targetMap.put(metric, values);
      } else if(values.length >= current.length) {
         for(int i = 0; i < current.length; ++i) {
            current[i] += values[i];
         }
      }

   }
}
