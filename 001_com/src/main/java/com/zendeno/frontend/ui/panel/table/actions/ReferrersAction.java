/*
 * Opens the secondary view of the classes view it was built with, but only while that view reports
 * a selected class name; otherwise a click does nothing.
 */
package com.zendeno.frontend.ui.panel.table.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heap.views.ClassesView;

import java.awt.event.ActionEvent;

/**
 * Shows the references to the instances of the selected classes.
 */
public class ReferrersAction extends ButtonAction
{
    private final ClassesView view;

    public ReferrersAction(SessionWindow window, ClassesView view)
    {
        this.view = view;
        putValue(NAME, "Show Referrers");
        putValue(SHORT_DESCRIPTION, "Show the references to the selected instances");
        putValue(SMALL_ICON, FrontendApplication.loadIcon("referrers_16.png"));
        // Starts disabled, and nothing in this class enables it, so it stays off until other code
        // calls setEnabled(true).
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (view.getSelectedClassName() != null)
            view.openSecondaryView();
    }
}
