/*
 * Shows a wizard page that lets the user choose whether the target starts up waiting for a
 * connection from the GUI or starts at once. Two radio buttons in one ButtonGroup hold the choice,
 * with waiting selected by default. When Next is pressed, the choice is written to the wizard
 * settings under WAIT_FOR_CONNECTION. isWaitSelected gives the same answer on demand. targetName
 * is placed into the explanatory texts, which are laid out as indented notes under each radio.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class StartupModePage extends WizardStep {
    private static final String className = StartupModePage.class.getName();

    private JRadioButton waitRadio;
    private JRadioButton noWaitRadio;
    private ButtonGroup radioGroup;
    private static final String textPrefix = "Please choose whether you would like your ";
    private static final String textSuffix = " to wait for a connection from the ZendeNo" +
            " GUI frontend before starting up:";
    private String targetName;

    public StartupModePage(IntegrationWizard iw, String targetName) {
        super(iw, className);
        this.targetName = targetName;
        buildPage();
    }

    /**
     * The setting is stored only on Next, and before the superclass handles the event, so the
     * value is in place by the time the wizard moves on. Back and other buttons leave the stored
     * setting untouched.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == nextButton) {
            getSettings().putBoolean(
                    WizardProperties.WAIT_FOR_CONNECTION,
                    waitRadio.isSelected());
        }
        super.actionPerformed(event);
    }

    public String getTitle() {
        return "Choose startup mode";
    }

    protected String getSubtitle() {
        return "Choose whether to wait for the ZendeNo GUI";
    }

    public boolean isWaitSelected() {
        return waitRadio.isSelected();
    }

    protected void initComponents() {
        super.initComponents();
        // Waiting is the preselected choice, so pressing Next without touching the radios stores
        // true.
        waitRadio = new JRadioButton("Wait for a connection from the ZendeNo GUI", true);
        noWaitRadio = new JRadioButton("Don't wait, startup immediately");
        radioGroup = new ButtonGroup();
        radioGroup.add(waitRadio);
        radioGroup.add(noWaitRadio);
    }

    /**
     * Each radio is followed by an explanation indented by indent, which is removed again
     * afterwards so the next radio lines up with the first. The top gaps are 15 above the wait
     * radio and 5 above the no-wait radio. The final 10 is left in place for whatever is laid out
     * after this page's content.
     */
    protected void layoutComponents(GridBagConstraints constraints) {
        addText(textPrefix + targetName + textSuffix, constraints);

        constraints.gridx = 0;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.top = 15;
        constraints.fill = GridBagConstraints.NONE;
        add(waitRadio, constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        constraints.insets.left += indent;
        addText("For profiling in a development environment, it is recommended" +
                " to wait for a connection, since it is easier" +
                " to modify profiling settings that way.", constraints);
        constraints.insets.left -= indent;

        constraints.insets.top = 5;
        add(noWaitRadio, constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        constraints.insets.left += indent;
        addText("If you choose not to wait, you have to adjust profiling settings in" +
                " the created session before starting your " + targetName + "." +
                " The VM parameters will depend on the location of the ZendeNo config" +
                " file.\n\n" +
                "The config file has to be synchronized to the" +
                " remote computer as explained in the next step.", constraints);
        constraints.insets.left -= indent;
        constraints.insets.top = 10;
    }
}
