package com.zendeno.frontend.ui.panel.table.actions;

import com.app.client.ui.ButtonAction;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heap.views.ClassesView;

import java.awt.event.ActionEvent;

/**
 * Shows the classes of the view aggregated to their packages.
 */
public class AggregateAction extends ButtonAction
{
    private final ClassesView view;

    public AggregateAction(SessionWindow window, ClassesView view)
    {
        this.view = view;
        putValue(NAME, "Aggregate by Packages");
        putValue(SHORT_DESCRIPTION, "Show the classes aggregated to their packages");
        putValue(SMALL_ICON, FrontendApplication.loadIcon("package_16.png"));
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Selecting with no classes switches the view to the package level; the refresh then shows
        // the packages.
        view.selectObjects(new ClassStats[0]);
        view.refresh();
    }
}
