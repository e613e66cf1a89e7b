package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;

import java.awt.GridBagConstraints;

import com.app.client.ui.DescriptionArea;

/**
 * The last step: tells which session the wizard created. There is no way back, so the session is
 * created only once; Finish closes the wizard.
 */
public class SessionStep extends WizardStep
{
    private static final String className = SessionStep.class.getName();

    private DescriptionArea resultText;

    public SessionStep(IntegrationWizard wizard)
    {
        super(wizard, className);
        buildPage();
    }

    /**
     * A null session means that the integration creates no session, only files.
     */
    public void setSession(SessionConfig session)
    {
        if (session == null) {
            resultText.setText("The integration has been completed. No session was created; use the generated files as described in the summary.");
        }
        else {
            resultText.setText("The integration has been completed. The session \"" + session.getName()
                    + "\" has been created and will be selected when you click Finish.");
        }
    }

    public String getTitle()
    {
        return "Integration completed";
    }

    protected void initComponents()
    {
        super.initComponents();
        backButton.setVisible(false);
        nextButton.setVisible(false);
        finishButton.setVisible(true);
        resultText = new DescriptionArea();
    }

    protected void layoutComponents(GridBagConstraints constraints)
    {
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(resultText, constraints);
        constraints.gridy++;
    }
}
