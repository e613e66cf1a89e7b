/*
 * Base page for triggers that fire when a metric stays above a percentage threshold; subclasses
 * supply only the metric name shown in the labels. loadValues copies the ThresholdTrigger's
 * threshold and its activation, deactivation and inhibition times and units into the controls.
 * saveValues, run by validatePage, writes them back. createPanel and addListeners rely on the
 * controls built in createControls, and the deactivation controls are enabled only while the
 * checkbox is selected.
 */
package com.zendeno.frontend.trigger.page;

import com.app.client.ui.EnumComboBox;
import com.common.lib.swing.MultiLineLabel;
import com.zendeno.frontend.config.trigger.DurationUnit;
import com.zendeno.frontend.config.trigger.types.ThresholdTrigger;
import com.zendeno.frontend.trigger.TriggerWizard;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;
import net.sf.retrotranslator.runtime.java.lang._Integer;

/**
 * This class is the base class for trigger configuration pages that deal
 * with threshold metrics.
 */
public abstract class ThresholdPage extends TriggerPage {
    /**
     * Holds a percentage from 0 to 100, shown next to "% of" and the metric name.
     */
    private JSpinner thresholdSpinner;
    private JSpinner activationSpinner;
    private EnumComboBox<DurationUnit> activationUnits;
    /**
     * Enables the separate deactivation time; when it is cleared, the deactivation label, spinner
     * and unit box are disabled.
     */
    private JCheckBox deactivationCheckBox;
    private JLabel deactivationLabel;
    private JSpinner deactivationSpinner;
    private EnumComboBox<DurationUnit> deactivationUnits;
    private JSpinner inhibitionSpinner;
    private EnumComboBox<DurationUnit> inhibitionUnits;

    protected ThresholdPage(TriggerWizard wizard, String name) {
        super(wizard, name);
    }

    protected abstract String getMetricName();

    public void actionPerformed(ActionEvent e) {
        // Only the checkbox is handled here, refreshing the enabled state; every other source goes
        // to the base page.
        if (e.getSource() == deactivationCheckBox) {
            updateDeactivationState();
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getSubtitle() {
        return "Configure threshold";
    }

    public String getTitle() {
        return "Threshold";
    }

    public void loadValues() {
        super.loadValues();

        ThresholdTrigger trigger = getThresholdTrigger();

        // The trigger's ints are boxed because JSpinner works with objects.
        thresholdSpinner.setValue(_Integer.valueOf(trigger.getThreshold()));
        activationSpinner.setValue(_Integer.valueOf(trigger.getActivationTime()));
        activationUnits.setSelectedEnum(trigger.getActivationUnit());
        deactivationCheckBox.setSelected(trigger.isDifferentDeactivationTime());
        deactivationSpinner.setValue(_Integer.valueOf(trigger.getDeactivationTime()));
        deactivationUnits.setSelectedEnum(trigger.getDeactivationUnit());
        inhibitionSpinner.setValue(_Integer.valueOf(trigger.getInhibitionTime()));
        inhibitionUnits.setSelectedEnum(trigger.getInhibitionUnit());

        // Calling setSelected on the checkbox fires no ActionEvent, so the deactivation controls
        // are synced explicitly here.
        updateDeactivationState();
    }

    protected void saveValues() {
        super.saveValues();

        ThresholdTrigger trigger = getThresholdTrigger();

        // The spinner models were built from int values, so getValue returns Integer and the casts
        // hold; the deactivation time and unit are saved even when the checkbox is cleared.
        trigger.setThreshold((Integer) thresholdSpinner.getValue());
        trigger.setActivationTime((Integer) activationSpinner.getValue());
        trigger.setActivationUnit(activationUnits.getSelectedEnum());
        trigger.setDifferentDeactivationTime(deactivationCheckBox.isSelected());
        trigger.setDeactivationTime((Integer) deactivationSpinner.getValue());
        trigger.setDeactivationUnit(deactivationUnits.getSelectedEnum());
        trigger.setInhibitionTime((Integer) inhibitionSpinner.getValue());
        trigger.setInhibitionUnit(inhibitionUnits.getSelectedEnum());
    }

    private ThresholdTrigger getThresholdTrigger() {
        return (ThresholdTrigger) getWizard().getTrigger();
    }

    protected void createControls() {
        super.createControls();

        // The threshold runs from 0 to 100 in steps of 1, matching the percent label; the time
        // spinners below allow 0 up to Integer.MAX_VALUE.
        thresholdSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        activationSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        activationUnits = new EnumComboBox<DurationUnit>(DurationUnit.values());
        deactivationCheckBox = new JCheckBox("Use different minimum time for deactivation");
        deactivationLabel = new JLabel("Deactivation time:");
        deactivationSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        deactivationUnits = new EnumComboBox<DurationUnit>(DurationUnit.values());
        inhibitionSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        inhibitionUnits = new EnumComboBox<DurationUnit>(DurationUnit.values());
    }

    protected void addListeners() {
        super.addListeners();

        deactivationCheckBox.addActionListener(this);
    }

    protected JPanel createPanel() {
        // One label column and one growing column. The three nogrid rows hold the explanatory
        // labels across the full width, and an unrelated gap separates every row except the
        // checkbox row and the deactivation row.
        JPanel resultPanel = new JPanel(new MigLayout("fillx, insets 0", "[]rel[grow]",
                "[]unrel[nogrid]unrel[]unrel[nogrid]unrel[][]unrel[nogrid]unrel[]"));

        resultPanel.add(new JLabel("Threshold:"));
        // The size group "spinners" gives all spinners and unit boxes the same height.
        resultPanel.add(thresholdSpinner, "split 2, sgy spinners");
        resultPanel.add(new JLabel(" % of " + getMetricName()), "wrap");

        resultPanel.add(new MultiLineLabel("The trigger will only be activated when the " +
                "threshold is exceeded for a minimum amount of time."),
                "growx, wrap");
        resultPanel.add(new JLabel("Activation time:"));
        // Each time spinner is fixed at 70% of its preferred width and shares its cell with the
        // unit box.
        resultPanel.add(activationSpinner, "width pref*0.7!, split 2, sgy spinners");
        resultPanel.add(activationUnits, "wrap, sgy spinners");

        resultPanel.add(new MultiLineLabel("By default, the trigger will be " +
                "deactivated when the " + getMetricName() + " falls below " +
                "the threshold" + " for the minimum amount of time configured above."),
                "growx, wrap");
        resultPanel.add(deactivationCheckBox, "span, wrap");

        resultPanel.add(deactivationLabel);
        resultPanel.add(deactivationSpinner, "width pref*0.7!, split 2, sgy spinners");
        resultPanel.add(deactivationUnits, "wrap, sgy spinners");

        resultPanel.add(new MultiLineLabel("After the trigger has been deactivated, " +
                "further activations of this trigger are inhibited for " +
                "a specified amount of time."),
                "growx, wrap");
        resultPanel.add(new JLabel("Inhibition time:"));
        resultPanel.add(inhibitionSpinner, "width pref*0.7!, split 2, sgy spinners");
        resultPanel.add(inhibitionUnits, "wrap, sgy spinners");

        return resultPanel;
    }

    /**
     * Label, spinner and unit box follow the checkbox: selected enables all three, cleared
     * disables them.
     */
    private void updateDeactivationState() {
        boolean state = deactivationCheckBox.isSelected();
        deactivationLabel.setEnabled(state);
        deactivationSpinner.setEnabled(state);
        deactivationUnits.setEnabled(state);
    }
}
