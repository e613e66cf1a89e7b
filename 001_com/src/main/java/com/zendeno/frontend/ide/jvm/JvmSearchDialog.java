package com.zendeno.frontend.ide.jvm;

import com.app.client.ui.PopupWindow;
import com.zendeno.frontend.ui.setup.SetupWizard;

/**
 * Searches the file system for JVMs with the search pages of the setup wizard. The JVMs the user
 * keeps are merged into the JVM list by applyResults.
 */
public class JvmSearchDialog
{
    private final SetupWizard wizard;

    public JvmSearchDialog(JvmListPanel jvmListPanel)
    {
        wizard = new SetupWizard(jvmListPanel);
    }

    /**
     * Shows the search modally, owned by the given dialog, which may be null.
     */
    public void open(PopupWindow owner)
    {
        wizard.showDialog(owner);
    }

    public boolean isCanceled()
    {
        return wizard.isCanceled();
    }

    public void applyResults()
    {
        wizard.saveJvms();
    }
}
