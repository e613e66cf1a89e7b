/*
 * Final wizard page. It shows a closing message and leaves finish as the only enabled button. It
 * replaces the default button row with its own from getButtons, which the base SetupPage is
 * expected to ask for when building the page.
 */
package com.zendeno.frontend.setup.pages;

import com.zendeno.frontend.ui.setup.SetupPage;
import com.zendeno.frontend.ui.setup.SetupWizard;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.Box;

public class CompletedPage extends SetupPage
{
    private final static String title;

    public CompletedPage(SetupWizard wizard)
    {
        super(wizard, title);
        initialize();
    }

    protected String getTitle()
    {
        return "Setup is completed";
    }

    protected void createComponents()
    {
        super.createComponents();
        // Next, back and cancel are all disabled here, so once this page is reached the wizard can
        // only be ended through finish.
        nextButton.setEnabled(false);
        backButton.setEnabled(false);
        finishButton.setEnabled(true);
        cancelButton.setEnabled(false);
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        addDescription("Setup has been completed successfully.\n" +
                "\n" +
                "To get an overview of the capabilities of ZendeNo, we recommend to run the demo sessions available " +
                "in the \"Start center\" dialog which will appear right after closing the setup wizard.\n" +
                "\n" +
                "The ZendeNo development team wishes you a pleasant profiling experience.",
                constraints);
    }

    /**
     * Returns back and next separated by a 5-pixel horizontal strut; createComponents has already
     * disabled both of these buttons.
     */
    protected Component[] getButtons()
    {
        return new Component[]{
            backButton,
            Box.createHorizontalStrut(5),
            nextButton
        };
    }

    /**
     * Sets title to this class's fully qualified name, e.g.
     * "com.zendeno.frontend.setup.pages.CompletedPage". The class object is cached in
     * completedPageClass.
     */
    static
    {
        Class aClass = CompletedPage.completedPageClass;
        if (aClass == null)
        {
            aClass = (CompletedPage.completedPageClass = new CompletedPage[0].getClass().getComponentType());
        }
        title = aClass.getName();
    }

    static Class completedPageClass;

}
