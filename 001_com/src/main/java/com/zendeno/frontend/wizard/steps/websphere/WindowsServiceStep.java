/*
 * Informational wizard page with no input fields, telling the user to deactivate the Windows
 * service of the Websphere server before profiling.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;

import java.awt.GridBagConstraints;

public class WindowsServiceStep extends WizardStep
{
    /**
     * The fully qualified name of this class, used as the step name that displayPage matches on.
     */
    private static final String CLASS_NAME = new WindowsServiceStep[0].getClass()
            .getComponentType().getName();
    private static final String WARNING_TEXT = "Attention: For profiling you must deactivate "
            + "the Windows service for your server.\n"
            + "\n"
            + "Please open the Windows service manager, search for the appropriate service starting "
            + "with \"IBM Websphere Application Server\", double click on it and set its status to "
            + "\"Deactivated\".\n"
            + "\n"
            + "Without this change profiling will not work.\n";

    public WindowsServiceStep(IntegrationWizard wizard)
    {
        // The class name is the step name, so displayPage activates this page only for that exact
        // id.
        super(wizard, CLASS_NAME);
        initStep();
    }

    public String getTitle()
    {
        return "Deactivate service";
    }

    /**
     * Only the warning text is added. gbc is then set for left-aligned, unstretched content and
     * moved to the next row, though nothing more is added here.
     */
    protected void layoutContent(GridBagConstraints gbc)
    {
        addDescription(WARNING_TEXT, gbc);
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        ++gbc.gridy;
    }

    protected String getHeading()
    {
        return "The Windows service must be deactivated";
    }
}
