/*
 * Wizard page that places an IdeIntegrationPanel under a short description. The panel receives the
 * wizard so it can act on it. The page permits going back.
 */
package com.zendeno.frontend.setup.pages;

import com.zendeno.frontend.ide.IdeIntegrationPanel;
import com.zendeno.frontend.ui.setup.SetupPage;
import com.zendeno.frontend.ui.setup.SetupWizard;

import java.awt.GridBagConstraints;

public class IdeIntegrationPage extends SetupPage
{
    private final static String title;

    private IdeIntegrationPanel ideIntegrationPanel;

    public IdeIntegrationPage(SetupWizard wizard)
    {
        super(wizard, title);
        initialize();
    }

    protected String getTitle()
    {
        return "IDE Integration";
    }

    protected void createComponents()
    {
        super.createComponents();
        // The panel is handed the wizard from getWizard, so it must be created after
        // super.createComponents and the wizard reference are in place.
        ideIntegrationPanel = new IdeIntegrationPanel(getWizard());
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        addDescription("In addition to the standalone installation, ZendeNo can be integrated into several IDEs.\n",
            constraints);
        constraints.weightx = 1;
        // Horizontal fill with weight 1 lets the integration panel take the full page width.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(ideIntegrationPanel, constraints);
        constraints.gridy++;
    }

    protected boolean allowsBack()
    {
        return true;
    }

    /**
     * Sets title to "com.zendeno.frontend.setup.pages.IdeIntegrationPage" and caches the class
     * object in ideIntegrationPageClass before any instance is constructed.
     */
    static
    {
        Class aClass = IdeIntegrationPage.ideIntegrationPageClass;
        if (aClass == null)
        {
            aClass = (IdeIntegrationPage.ideIntegrationPageClass = new IdeIntegrationPage[0].getClass().getComponentType());
        }
        title = aClass.getName();
    }

    static Class ideIntegrationPageClass;

}
