/*
 * A stats node that is also its own metric kind: its name becomes its label, short name and string
 * form, and it owns one series keyed by itself. The name is written ahead of the parent data and
 * read back in the same order.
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

public class NamedMetric extends AbstractStats implements StatKind {
   /**
    * All instances share one color and one code.
    */
   private static Color color = new Color(0, 255, 0);
   private static final Integer order = _Integer.valueOf(1);
   private String name;

   public NamedMetric(ProfileContext context) {
      super(context, ComparisonDescriptor.NAMED);
   }

   /**
    * The base constructor runs initBindings before name is set, so no series exists yet; the reset
    * below clears children and rebuilds them with the name in place.
    */
   public NamedMetric(ProfileContext context, String n) {
      super(context, ComparisonDescriptor.NAMED);
      this.name = n;
      this.reset();
   }

   public StatKind getMetric() {
      return this;
   }

   protected void initBindings() {
      // Without a name no series is created, as with the one-argument constructor until read
      // supplies a name.
      if(this.name != null) {
         this.addChild(new Series(this, (StatKind)this));
      }

   }

   protected void applySample(SampleBatch sample) {
   }

   public Color getColor() {
      return color;
   }

   public String getLabel() {
      return this.name;
   }

   public String getShortName() {
      return this.name;
   }

   public Integer getCode() {
      return order;
   }

   public String toString() {
      return this.name;
   }

   public boolean read(DataInput in, int version) throws IOException {
      if(in == null) {
         return false;
      } else {
         // The name must be set before the parent read, because that read resets, and initBindings
         // adds the series only once a name exists.
         this.name = in.readUTF();
         return super.read(in, version);
      }
   }

   public void write(DataOutput out) throws IOException {
      out.writeUTF(this.name);
      super.write(out);
   }
}
