/*
 * Base class for IntegrationWizard pages: a NamedStep whose owner is cast back to
 * IntegrationWizard, so that each page can reach the wizard and the one WizardProperties it holds.
 */
package com.zendeno.frontend.wizard.steps;

import com.zendeno.frontend.settings.NamedStep;
import com.zendeno.frontend.wizard.steps.websphere.WizardProperties;

public abstract class WizardStep extends NamedStep
{
    public WizardStep(IntegrationWizard wizard, String name)
    {
        super(wizard, name);
    }

    protected IntegrationWizard getWizard()
    {
        // A parent of any other type makes this cast fail with ClassCastException.
        Object owner = getParentWizard();
        return (IntegrationWizard) owner;
    }

    /**
     * The choices of the pages of this run of the wizard.
     */
    protected WizardProperties getSettings()
    {
        return getWizard().getSettings();
    }

    public String getTitle()
    {
        return getName();
    }
}
