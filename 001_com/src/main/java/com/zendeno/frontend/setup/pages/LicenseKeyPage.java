/*
 * Page for entering a license key. Next is swallowed while the LicensePanel reports the license as
 * invalid. onActivate reloads the panel, and applySettings asks it to verify. The layout puts a
 * centered website link between two descriptions and places the license panel below them.
 */
package com.zendeno.frontend.setup.pages;

import com.app.client.ui.ActionLabel;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.actions.WebSiteAction;
import com.zendeno.frontend.ui.license.LicensePanel;
import com.zendeno.frontend.ui.setup.SetupPage;
import com.zendeno.frontend.ui.setup.SetupWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

public class LicenseKeyPage extends SetupPage
{
    private final static String title;

    private LicensePanel licensePanel;

    public LicenseKeyPage(SetupWizard wizard)
    {
        super(wizard, title);
        initialize();
    }

    /**
     * A click on next with an invalid license returns without reaching the base handler, so the
     * wizard stays here. All other events pass through.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == nextButton && !licensePanel.isLicenseValid())
        {
            return;
        }
        super.actionPerformed(e);
    }

    public void applySettings()
    {
        licensePanel.verify();
    }

    public void onActivate()
    {
        // Reload happens after the base activation, each time the page is shown.
        super.onActivate();
        licensePanel.reload();
    }

    protected String getTitle()
    {
        return "Enter license key";
    }

    protected void createComponents()
    {
        super.createComponents();
        licensePanel = new LicensePanel(getWizard());
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        addDescription("In order to run ZendeNo, a valid license key or an evaluation key is required. " +
                "If you don't have a key, please visit our website at", constraints);
        // The link label is centered at its natural size. The panel below is then given fill BOTH
        // with weighty 0.
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1;
        add(new ActionLabel("profiling-tool.example", new WebSiteAction(FrontendApplication.WEBSITE_URL)), constraints);
        constraints.gridy++;
        addDescription("to get a free evaluation key immediately or to purchase a license. Discounted upgrades " +
            "from previous versions are available.\n", constraints);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 0;
        add(licensePanel, constraints);
        constraints.gridy++;
    }

    protected boolean allowsBack()
    {
        return true;
    }

    /**
     * Sets title to "com.zendeno.frontend.setup.pages.LicenseKeyPage" and caches the class object
     * in licenseKeyPageClass.
     */
    static
    {
        Class aClass = LicenseKeyPage.licenseKeyPageClass;
        if (aClass == null)
        {
            aClass = (LicenseKeyPage.licenseKeyPageClass = new LicenseKeyPage[0].getClass().getComponentType());
        }
        title = aClass.getName();
    }

    static Class licenseKeyPageClass;

}
