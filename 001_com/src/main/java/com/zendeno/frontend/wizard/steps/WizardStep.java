package com.zendeno.frontend.wizard.steps;

import com.zendeno.frontend.settings.NamedStep;

public abstract class WizardStep extends NamedStep
{
    public WizardStep(IntegrationWizard wizard, String name)
    {
        super(wizard, name);
    }

    /**
     * Always an IntegrationWizard, since the constructor only accepts one as owner.
     */
    protected IntegrationWizard getWizard()
    {
        Object owner = getParentWizard();
        return (IntegrationWizard) owner;
    }

    public String getTitle()
    {
        return getName();
    }
}
