/*
 * Wizard step that lets the user choose one of the saved sessions of the local type. The list is
 * filled once from the configuration store when the components are created, so sessions added
 * later do not appear. Next is refused while nothing is selected, and the chosen session is read
 * back through getSelectedSession.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Asks for the saved local session that is converted.
 */
public class SessionSelector extends WizardStep
{
    private static final String className = SessionSelector.class.getName();

    /**
     * Holds only SessionConfig items, which makes the cast in getSelectedSession hold.
     */
    private JComboBox sessionBox;

    public SessionSelector(IntegrationWizard wizard)
    {
        super(wizard, className);
        buildPage();
    }

    public SessionConfig getSelectedSession()
    {
        // Returns null when the box is empty, which happens when no local session exists.
        return (SessionConfig) sessionBox.getSelectedItem();
    }

    public void actionPerformed(ActionEvent event)
    {
        // Only Next is blocked. Back and the other buttons go to the base step even with an empty
        // list.
        if (event.getSource() == nextButton && getSelectedSession() == null) {
            FrontendApplication.showMessage(getWizard(), "Please create a local session first.", JOptionPane.ERROR_MESSAGE);
        }
        else {
            super.actionPerformed(event);
        }
    }

    public String getTitle()
    {
        return "Select session";
    }

    protected String getSubtitle()
    {
        return "Select the local session to convert";
    }

    protected void initComponents()
    {
        super.initComponents();
        sessionBox = new JComboBox();
        for (SessionConfig session : ConfigStore.getInstance().getSessions()) {
            // Sessions of any other type are skipped, so the box can end up empty.
            if (session.getSessionType() == SessionKinds.SessionType.LOCAL) {
                sessionBox.addItem(session);
            }
        }
    }

    protected void layoutComponents(GridBagConstraints constraints)
    {
        addText("The start script will launch the application of the selected session with the profiling agent.\n",
                constraints);
        // The label and the combo box share one row. The box takes all spare width because its
        // weightx is 1.
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        add(new JLabel("Local session: "), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(sessionBox, constraints);
        // Moves to a new row spanning both columns, so anything added later sits below the pair,
        // matching getColumns.
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
    }

    protected int getColumns()
    {
        return 2;
    }
}
