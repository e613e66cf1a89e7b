/*
 * Filter panel for the monitors view that adds a millisecond threshold spinner to the base panel's
 * choice selector. A change to either the choice or the spinner calls the owner's onFilterChanged.
 * Clearing the filter text also resets the threshold to 0.
 */
package com.zendeno.frontend.threads;

import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public class MonitorFilter extends FilterPanel {
   /**
    * The values getTypeFilter can return; they match the positions of the labels in getChoices.
    */
   public static final int BOTH = 0;
   public static final int WAITING = 1;
   public static final int BLOCKING = 2;
   private JSpinner thresholdSpinner;
   private MonitorsView owner3;

   public MonitorFilter(MonitorsView owner) {
      super(owner);
      this.owner3 = owner;
   }

   /**
    * BOTH, WAITING or BLOCKING, as chosen.
    */
   public int getTypeFilter() {
      return this.getSelectedIndex();
   }

   public int getThreshold() {
      // Unboxes the spinner's value, which starts at the model's default of 0 and can't go below
      // the minimum of 0.
      return (Integer)this.thresholdSpinner.getValue();
   }

   protected String[] getChoices() {
      return new String[]{"Waiting and blocking", "Waiting only", "Blocking only"};
   }

   protected String getEntityName() {
      return "monitors";
   }

   protected void onSelectionChanged() {
      this.owner3.onFilterChanged();
   }

   protected void createComponents() {
      super.createComponents();
      SpinnerNumberModel model = new SpinnerNumberModel();
      model.setMinimum(_Integer.valueOf(0));
      // Spinner arrows move the threshold in steps of 100 ms, and no maximum is set.
      model.setStepSize(_Integer.valueOf(100));
      this.thresholdSpinner = new JSpinner(model);
      ((JSpinner.DefaultEditor)this.thresholdSpinner.getEditor()).getTextField().setColumns(4);
   }

   protected void addListeners() {
      super.addListeners();
      // A spinner change takes the same path as a change of choice, so the owner is notified in
      // both cases.
      this.thresholdSpinner.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            MonitorFilter.this.onSelectionChanged();
         }
      });
   }

   protected void addExtraComponents(GridBagConstraints constraints) {
      this.add(new JLabel("Threshold in ms: "), constraints);
      this.add(this.thresholdSpinner, constraints);
      this.add(Box.createHorizontalStrut(3), constraints);
   }

   protected void clearFilterText() {
      super.clearFilterText();
      this.thresholdSpinner.setValue(_Integer.valueOf(0));
   }
}
