package com.zendeno.frontend.wizard;

import com.zendeno.frontend.settings.NamedStep;

import java.awt.Component;

/**
 * Checks the input of a step. On failure the step is shown again with the error message below
 * its content.
 */
public abstract class ValidatingAction extends PendingAction
{
    private final String stepName;

    protected ValidatingAction(String stepName)
    {
        this.stepName = stepName;
    }

    public void complete(ComparisonWizard dialog)
    {
        dialog.showStep(stepName);
        Component step = dialog.getCurrentStep();
        if (step instanceof NamedStep) {
            ((NamedStep)step).setErrorMessage(getErrorMessage());
        } else {
            super.complete(dialog);
        }
    }
}
