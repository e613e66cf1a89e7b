/*
 * Shows a wizard page that asks whether the profiled application runs on this computer or on a
 * remote one, and for a remote run, on which platform. Two radio buttons share a ButtonGroup, so
 * exactly one is selected, and the local one starts selected. The platform combo box is enabled
 * only while the remote radio is selected. updatePlatformEnabled keeps it in step when the page is
 * set up and on every radio click routed through actionPerformed. Callers read the result through
 * getRemotePlatform, where null means local.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class ApplicationLocationPage extends WizardStep {
    private static final String className = ApplicationLocationPage.class.getName();

    private JRadioButton localRadio;
    private JRadioButton remoteRadio;
    private ButtonGroup radioGroup;
    private JComboBox platformCombo;

    private static final String introText =
            "The profiled application can either run on this computer or on a remote" +
            " computer. If the \"remote computer\" option is selected, ZendeNo" +
            " must be installed on that computer.\n";

    public ApplicationLocationPage(IntegrationWizard wizard) {
        super(wizard, className);
        buildPage();
    }

    /**
     * Radio clicks only refresh the combo's enabled state. Every other event source, such as the
     * wizard's navigation buttons, goes to the superclass handler unchanged.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == localRadio || source == remoteRadio) {
            updatePlatformEnabled();
        }
        else {
            super.actionPerformed(event);
        }
    }

    /**
     * Returns null whenever the local radio is selected, even if a platform is still showing in
     * the disabled combo. Otherwise it returns the combo's current item, which is one of
     * PlatformType.ALL.
     */
    public com.common.util.platform.PlatformType getRemotePlatform() {
        if (localRadio.isSelected()) {
            return null;
        }
        return (com.common.util.platform.PlatformType) platformCombo.getSelectedItem();
    }

    protected void layoutComponents(GridBagConstraints constraints) {
        addText(introText, constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        add(new JLabel("The profiled application is located:"), constraints);
        constraints.gridy++;
        // A 15-pixel gap separates the radios from the heading label; it is reset to 0 before the
        // remote radio so the two choices sit directly together.
        constraints.insets.top = 15;
        add(localRadio, constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        add(remoteRadio, constraints);
        constraints.gridy++;
        // The platform row splits into two cells, a label in column 0 and the combo in column 1,
        // which matches the two columns declared by getColumns.
        constraints.gridwidth = 1;
        constraints.weighty = 0;
        // The indent is added only for the label and subtracted right after, so the combo and
        // later rows keep the original left inset.
        constraints.insets.left += indent;
        constraints.gridx = 0;
        constraints.weightx = 0;
        add(new JLabel("Platform of the remote computer: "), constraints);
        constraints.insets.left -= indent;
        constraints.weightx = 1;
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(platformCombo, constraints);
        // The cursor is moved to the start of a fresh full-width row, so anything laid out after
        // this method does not land beside the combo.
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
    }

    protected int getColumns() {
        return 2;
    }

    protected void initComponents() {
        super.initComponents();
        localRadio = new JRadioButton("On this computer", true);
        remoteRadio = new JRadioButton("On a remote computer");
        radioGroup = new ButtonGroup();
        radioGroup.add(localRadio);
        radioGroup.add(remoteRadio);
        // The combo must exist before updatePlatformEnabled runs below, and before
        // registerListeners, whose radio clicks call it.
        platformCombo = new JComboBox(com.common.util.platform.PlatformType.ALL);
        updatePlatformEnabled();
    }

    protected void registerListeners() {
        super.registerListeners();
        localRadio.addActionListener(this);
        remoteRadio.addActionListener(this);
    }

    public String getTitle() {
        return "Local or remote";
    }

    protected String getSubtitle() {
        return "Where is the profiled application located?";
    }

    private void updatePlatformEnabled() {
        platformCombo.setEnabled(remoteRadio.isSelected());
    }
}
