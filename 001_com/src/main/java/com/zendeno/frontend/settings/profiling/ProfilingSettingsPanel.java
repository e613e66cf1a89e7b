/*
 * Maps six check boxes and two spinners to the session's profiling flags and view update periods,
 * copying them in on load and out on save. All eight inputs are passed to watch, so user edits
 * mark the page modified while the base class ignores changes made during loading; saveSettings
 * reads that flag to decide whether the session's template id is overwritten.
 */
package com.zendeno.frontend.settings.profiling;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.settings.SessionSettingsDialog;
import com.zendeno.frontend.settings.SessionSettingsPanel;
import com.zendeno.frontend.widget.BaseWindow;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * How the agent profiles the session: start state, what is recorded and how often the views are
 * updated.
 */
public class ProfilingSettingsPanel extends SessionSettingsPanel
{
    private final JCheckBox startFrozenCheckBox = new JCheckBox("Start with frozen views");
    private final JCheckBox vmCannotExitCheckBox = new JCheckBox("Keep the VM alive until the ZendeNo GUI disconnects");
    private final JCheckBox systemThreadsCheckBox = new JCheckBox("Show system threads");
    private final JCheckBox utilConcurrentCheckBox = new JCheckBox("Special handling of java.util.concurrent");
    private final JCheckBox disableCpuCheckBox = new JCheckBox("Disable CPU profiling");
    private final JCheckBox disableContentionsCheckBox = new JCheckBox("Disable recording of monitor contentions");
    /**
     * Both periods are whole seconds from 1 to 3600 in steps of 1; the model starts at 1 until a
     * session is loaded.
     */
    private final JSpinner shortPeriodSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 3600, 1));
    private final JSpinner longPeriodSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 3600, 1));

    public ProfilingSettingsPanel(SessionSettingsDialog dialog, BaseWindow owner)
    {
        super(dialog, owner);
        // Two columns, the second growing; the check boxes span both, and each label and spinner
        // pair fills one row because of wrap 2.
        setLayout(new MigLayout("wrap 2", "[][grow]"));
        add(startFrozenCheckBox, "span 2");
        add(vmCannotExitCheckBox, "span 2");
        add(systemThreadsCheckBox, "span 2");
        add(utilConcurrentCheckBox, "span 2");
        add(disableCpuCheckBox, "span 2");
        // gapbottom separates the check boxes from the period rows.
        add(disableContentionsCheckBox, "span 2, gapbottom 10");
        add(new JLabel("Update period of fast views (s):"));
        add(shortPeriodSpinner);
        add(new JLabel("Update period of slow views (s):"));
        add(longPeriodSpinner);
        watch(startFrozenCheckBox, vmCannotExitCheckBox, systemThreadsCheckBox, utilConcurrentCheckBox,
                disableCpuCheckBox, disableContentionsCheckBox, shortPeriodSpinner, longPeriodSpinner);
    }

    protected void loadSettings(SessionConfig session)
    {
        startFrozenCheckBox.setSelected(session.isStartFrozen());
        vmCannotExitCheckBox.setSelected(session.isVmCannotExit());
        systemThreadsCheckBox.setSelected(session.isShowSystemThreads());
        utilConcurrentCheckBox.setSelected(session.isUtilConcurrentHandling());
        disableCpuCheckBox.setSelected(session.isDisableCPUProfiling());
        disableContentionsCheckBox.setSelected(session.isDisableMonitorContentions());
        // Stored periods below 1 are shown as 1, the spinner's minimum; a stored 0 appears as 1
        // and is written back as 1 on the next save.
        shortPeriodSpinner.setValue(Integer.valueOf(Math.max(1, session.getAutoUpdatePeriodShort())));
        longPeriodSpinner.setValue(Integer.valueOf(Math.max(1, session.getAutoUpdatePeriodLong())));
    }

    protected void saveSettings(SessionConfig session)
    {
        // Changed profiling settings no longer follow the session's template.
        if (isModified()) {
            // isModified is true only after a user edit since the last reset, so an untouched page
            // keeps the template id even though every field is written below.
            session.setTemplateId("");
        }
        session.setStartFrozen(startFrozenCheckBox.isSelected());
        session.setVmCannotExit(vmCannotExitCheckBox.isSelected());
        session.setShowSystemThreads(systemThreadsCheckBox.isSelected());
        session.setUtilConcurrentHandling(utilConcurrentCheckBox.isSelected());
        session.setDisableCPUProfiling(disableCpuCheckBox.isSelected());
        session.setDisableMonitorContentions(disableContentionsCheckBox.isSelected());
        // The cast holds because the number model was built from int values, so the spinner
        // returns an Integer.
        session.setAutoUpdatePeriodShort(((Integer)shortPeriodSpinner.getValue()).intValue());
        session.setAutoUpdatePeriodLong(((Integer)longPeriodSpinner.getValue()).intValue());
    }
}
