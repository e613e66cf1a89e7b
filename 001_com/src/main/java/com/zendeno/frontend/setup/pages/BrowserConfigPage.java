/*
 * Wizard page that shows a BrowserPanel under a one-line description and forwards applySettings
 * and revertBrowserSettings to the panel's apply and revert. createComponents builds the panel and
 * applies it at once. Because browserPanel stays null until createComponents runs, both public
 * methods depend on it having run first.
 */
package com.zendeno.frontend.setup.pages;

import com.zendeno.frontend.ui.ide.BrowserPanel;
import com.zendeno.frontend.ui.setup.SetupPage;
import com.zendeno.frontend.ui.setup.SetupWizard;

import java.awt.GridBagConstraints;

public class BrowserConfigPage extends SetupPage
{
    private final static String title;

    private BrowserPanel browserPanel;

    public BrowserConfigPage(SetupWizard wizard)
    {
        super(wizard, title);
        initialize();
    }

    public void applySettings()
    {
        browserPanel.apply();
    }

    public void revertBrowserSettings()
    {
        browserPanel.revert();
    }

    protected String getTitle()
    {
        return "Configure web browser";
    }

    protected void createComponents()
    {
        super.createComponents();
        browserPanel = new BrowserPanel();
        // The panel is applied right after it is built, before the page is laid out or shown.
        browserPanel.apply();
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        addDescription("Please configure your web browser.\n", constraints);
        // Full horizontal weight and fill stretch the browser panel across the page width.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(browserPanel, constraints);
        // Advancing gridy makes the next component added to this page start on a new row.
        constraints.gridy++;
    }

    protected boolean allowsBack()
    {
        return true;
    }

    /**
     * Sets title to the fully qualified name "com.zendeno.frontend.setup.pages.BrowserConfigPage"
     * and caches the class object in browserConfigPageClass. Static initialization finishes before
     * any constructor runs, so title is ready when it is passed to super.
     */
    static
    {
        Class aClass = BrowserConfigPage.browserConfigPageClass;
        if (aClass == null)
        {
            aClass = (BrowserConfigPage.browserConfigPageClass = new BrowserConfigPage[0].getClass().getComponentType());
        }
        title = aClass.getName();
    }

    static Class browserConfigPageClass;

}
