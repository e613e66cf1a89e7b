/*
 * Page that edits a TimerTrigger: a radio group chooses between repeating and fixed-count firing,
 * and spinners with unit boxes set the count, interval and offset. loadValues copies the trigger
 * into the controls, and saveValues, run from validatePage, copies them back. The count controls
 * are enabled only while the fixed-count type is selected.
 */
package com.zendeno.frontend.trigger.page;

import com.app.client.ui.EnumComboBox;
import com.common.lib.swing.MultiLineLabel;
import com.common.lib.swing.RadioButtonGroup;
import com.zendeno.frontend.config.trigger.DurationUnit;
import com.zendeno.frontend.config.trigger.types.TimerTrigger;
import com.zendeno.frontend.config.trigger.types.TimerType;
import com.zendeno.frontend.trigger.TriggerWizard;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;
import net.sf.retrotranslator.runtime.java.lang._Integer;

/**
 * A page that configures a timer trigger.
 */
public class TimerPage extends TriggerPage {
    /**
     * The fully qualified class name of TimerPage, used as the page name.
     */
    private static final String DISPLAY_NAME = TimerPage[].class.getComponentType().getName();

    private RadioButtonGroup<TimerType> timerTypes;
    private JSpinner countSpinner;
    private JSpinner offsetSpinner;
    private EnumComboBox<DurationUnit> offsetUnits;
    private JSpinner intervalSpinner;
    private EnumComboBox<DurationUnit> intervalUnits;
    private JLabel countLabel;

    public TimerPage(TriggerWizard wizard) {
        super(wizard, DISPLAY_NAME);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Any button of the timer type group refreshes the count controls; other sources go to the
        // base page.
        if (timerTypes.isButtonSource(source)) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getSubtitle() {
        return "Configure timer";
    }

    public String getTitle() {
        return "Timer";
    }

    public void loadValues() {
        super.loadValues();

        TimerTrigger trigger = getTimerTrigger();

        timerTypes.setSelected(trigger.getTimerType());
        countSpinner.setValue(_Integer.valueOf(trigger.getCount()));
        offsetSpinner.setValue(_Integer.valueOf(trigger.getOffset()));
        offsetUnits.setSelectedEnum(trigger.getOffsetUnit());
        intervalSpinner.setValue(_Integer.valueOf(trigger.getInterval()));
        intervalUnits.setSelectedEnum(trigger.getIntervalUnit());

        // Runs after all values are set, so the count controls match the loaded timer type.
        updateEnabledState();
    }

    protected void saveValues() {
        super.saveValues();

        TimerTrigger trigger = getTimerTrigger();

        trigger.setTimerType(timerTypes.getSelected());
        // The spinner models were built from ints, so the values come back as Integer; the count
        // is saved even while the repeating type leaves it disabled.
        trigger.setCount((Integer) countSpinner.getValue());
        trigger.setOffset((Integer) offsetSpinner.getValue());
        trigger.setOffsetUnit(offsetUnits.getSelectedEnum());
        trigger.setInterval((Integer) intervalSpinner.getValue());
        trigger.setIntervalUnit(intervalUnits.getSelectedEnum());
    }

    private TimerTrigger getTimerTrigger() {
        return (TimerTrigger) getWizard().getTrigger();
    }

    protected void createControls() {
        super.createControls();

        timerTypes = new RadioButtonGroup<TimerType>(TimerType.values());
        countLabel = new JLabel("Count:");
        // The count, offset and interval spinners accept 0 to Integer.MAX_VALUE in steps of 1.
        countSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        offsetSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        offsetUnits = new EnumComboBox<DurationUnit>(DurationUnit.values());
        intervalSpinner = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        intervalUnits = new EnumComboBox<DurationUnit>(DurationUnit.values());
    }

    protected void addListeners() {
        super.addListeners();

        timerTypes.addListener(this);
    }

    protected JPanel createPanel() {
        // Rows: two radio rows and the count row with no gaps between them, twice the unrelated
        // gap before the interval row, then the offset explanation in a nogrid row, then the
        // offset row.
        JPanel resultPanel = new JPanel(new MigLayout("fillx, insets 0", "[]rel[grow]",
                "[]0[]0[]2*unrel[]unrel[nogrid]unrel[]"));

        resultPanel.add(new JLabel("Timer type:"));
        resultPanel.add(timerTypes.getButton(TimerType.REPEATING), "wrap");
        // skip leaves the label column empty, so the second button lines up under the first.
        resultPanel.add(timerTypes.getButton(TimerType.FIXED_COUNT), "skip, wrap");
                
        // The count row sits below the radio buttons, indented by indentGap, so it reads as part
        // of the fixed-count option.
        resultPanel.add(countLabel, "skip, split 2, gapbefore " + indentGap);
        resultPanel.add(countSpinner, "wrap, width pref*0.5!, sgy spinners");

        resultPanel.add(new JLabel("Interval:"));
        resultPanel.add(intervalSpinner, "width pref*0.7!, split 2, sgy spinners");
        resultPanel.add(intervalUnits, "wrap, sgy spinners");

        resultPanel.add(new MultiLineLabel("You can specify an offset between " +
                "the start time of the JVM and the first time that " +
                "the timer will fire."), "growx, wrap");
        resultPanel.add(new JLabel("Offset:"));
        resultPanel.add(offsetSpinner, "width pref*0.7!, split 2, sgy spinners");
        resultPanel.add(offsetUnits, "wrap, sgy spinners");

        return resultPanel;
    }

    private void updateEnabledState() {
        // For example, with REPEATING selected the count label and spinner are disabled; with
        // FIXED_COUNT selected they are enabled.
        boolean fixedCount = timerTypes.isSelected(TimerType.FIXED_COUNT);
        countLabel.setEnabled(fixedCount);
        countSpinner.setEnabled(fixedCount);
    }
}
