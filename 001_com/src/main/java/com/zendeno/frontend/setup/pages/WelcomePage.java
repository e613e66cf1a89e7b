/*
 * Opening wizard page that hides the back button and shows a general introduction. When the
 * upgrading flag is set, it first adds an upgrade line built from upgradePrefix, the version
 * stored in ConfigStore, and upgradeSuffix.
 */
package com.zendeno.frontend.setup.pages;

import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.ui.setup.SetupPage;
import com.zendeno.frontend.ui.setup.SetupWizard;

import java.awt.GridBagConstraints;

public class WelcomePage extends SetupPage
{
    private final static String title;

    /**
     * Text placed before the stored version in the upgrade line.
     */
    private final static String upgradePrefix = "You are about to upgrade ZendeNo from version ";
    /**
     * Combined with the stored version; for example, "4.3" gives "You are about to upgrade
     * ZendeNo from version 4.3 to version 5.1.4."
     */
    private final static String upgradeSuffix = " to version 5.1.4.";

    /**
     * Assigned in the constructor before initialize() is called, so it is already set whenever
     * layoutContent reads it.
     */
    private boolean upgrading;

    public WelcomePage(SetupWizard wizard, boolean upgrading)
    {
        super(wizard, title);
        this.upgrading = upgrading;
        initialize();
    }

    protected String getTitle()
    {
        return "Welcome to ZendeNo!";
    }

    protected void createComponents()
    {
        super.createComponents();
        // Back is hidden rather than disabled, because there is no earlier page.
        backButton.setVisible(false);
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        // Only upgrades get the extra line, and it is added above the general description.
        if (upgrading)
        {
            String upgradeText = upgradePrefix + ConfigStore.getInstance().getVersion() +
                    upgradeSuffix + "\n";

            addDescription(upgradeText, constraints);
        }

        addDescription("This setup wizard collects all pieces of information which are necessary " +
                "to create and run new profiling sessions.\n" +
                "\n" +
                "You can modify all settings and repeat IDE integrations at any later time " +
                "in the \"General settings\" dialog.\n" +
                "\n",
                constraints);
    }

    /**
     * Sets title to "com.zendeno.frontend.setup.pages.WelcomePage" and caches the class object in
     * welcomePageClass.
     */
    static
    {
        Class aClass = WelcomePage.welcomePageClass;
        if (aClass == null)
        {
            aClass = (WelcomePage.welcomePageClass = new WelcomePage[0].getClass().getComponentType());
        }
        title = aClass.getName();
    }

    static Class welcomePageClass;
}
