package com.zendeno.frontend.ui.panel.section.filter;

import com.zendeno.frontend.FrontendApplication;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Shows or hides the filter fields of the tables of a view. Tables follow its selected state.
 */
public class FilterAction extends AbstractAction
{
    public FilterAction()
    {
        super("Show Filter", FrontendApplication.loadIcon("filter_16.png"));
        putValue(SHORT_DESCRIPTION, "Show or hide the filter fields of the tables");
        putValue(Action.SELECTED_KEY, Boolean.FALSE);
    }

    public boolean isFilterVisible()
    {
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    public void actionPerformed(ActionEvent e)
    {
        putValue(Action.SELECTED_KEY, Boolean.valueOf(!isFilterVisible()));
    }
}
