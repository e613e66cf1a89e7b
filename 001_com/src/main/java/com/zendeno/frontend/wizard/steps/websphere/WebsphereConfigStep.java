/*
 * ConfigStep variant that only supplies Websphere-specific texts: a config-file note, a warning
 * that the chosen file is modified with a backup in the same directory, and advice to profile a
 * copy of a server configuration.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.server.script.ConfigFileModel;

public class WebsphereConfigStep extends ConfigStep
{
    private static final String CONFIG_NOTE_PREFIX = "Note: the name of the config file is ";
    private static final String BACKUP_WARNING = "\nATTENTION: The chosen config file will be "
            + "modified. A backup copy will be created in the same "
            + "directory.\n";
    private static final String TEMPLATE_ADVICE = "It is highly recommended to create a new server configuration "
            + "in the Websphere administration console using the server of interest as a template console and "
            + "use that server for profiling.";

    public WebsphereConfigStep(IntegrationWizard wizard, ConfigFileModel model)
    {
        super(wizard, model);
    }

    /**
     * Returns only the fixed prefix; no file name is appended here.
     */
    protected String getConfigNote()
    {
        return CONFIG_NOTE_PREFIX;
    }

    protected String getBackupWarning()
    {
        return BACKUP_WARNING;
    }

    protected String getTemplateAdvice()
    {
        return TEMPLATE_ADVICE;
    }
}
