/*
 * Informational wizard page with no input fields, explaining the generated start script and the
 * redistributable directory for offline profiling.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;

import java.awt.GridBagConstraints;

public class RedistributionStep extends WizardStep
{
    /**
     * The fully qualified class name, used as the step name that displayPage matches on.
     */
    private static final String CLASS_NAME = new RedistributionStep[0].getClass()
            .getComponentType().getName();
    private static final String BODY_TEXT = "The wizard generates a start script as well as a directory that contains all necessary files to profile your deployed application. These files can be redistributed without any restriction.\n"
            + "\n"
            + "The start script starts the application in offline profiling mode. "
            + "\"Offline profiling\" means that the profiled application runs without the ZendeNo GUI."
            + " For offline profiling, you have to use the offline profiling API to programmatically record and save profiling data."
            + " Please see the API documentation for ZendeNo for more information.\n" + "\n";

    public RedistributionStep(IntegrationWizard wizard)
    {
        // The qualified class name becomes the step name, so displayPage activates this page only
        // for that exact id.
        super(wizard, CLASS_NAME);
        initStep();
    }

    public String getTitle()
    {
        // Overrides the default of showing the name, which here would be the qualified class name.
        return "Redistribution";
    }

    /**
     * Only the description is added. The constraints set afterwards and the advanced gridy leave
     * gbc left-aligned and unstretched on the next row, though nothing more is added here.
     */
    protected void layoutContent(GridBagConstraints gbc)
    {
        addDescription(BODY_TEXT, gbc);
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        ++gbc.gridy;
    }

    protected String getHeading()
    {
        return "Redistribution explained";
    }
}
