package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.server.script.ConfigFileModel;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;

import java.awt.GridBagConstraints;

/**
 * Explains the config file that the integration modifies: how the server should be prepared, the
 * name of the file and that a backup copy is made. Subclasses supply the texts.
 */
public abstract class ConfigStep extends WizardStep
{
    private static final String className = ConfigStep.class.getName();

    private ConfigFileModel model;

    public ConfigStep(IntegrationWizard wizard, ConfigFileModel model)
    {
        super(wizard, className);
        this.model = model;
        initStep();
    }

    protected abstract String getConfigNote();

    protected abstract String getBackupWarning();

    protected abstract String getTemplateAdvice();

    public String getTitle()
    {
        return "Server configuration";
    }

    protected void layoutContent(GridBagConstraints gbc)
    {
        addDescription(getTemplateAdvice() + "\n\n" + getConfigNote() + model.getConfigFileName() + ".\n"
                + getBackupWarning(), gbc);
    }
}
