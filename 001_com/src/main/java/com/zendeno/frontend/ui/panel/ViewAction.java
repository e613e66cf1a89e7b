package com.zendeno.frontend.ui.panel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action that a view applies to its selection. The view that shows the action is its target;
 * without a target the action is disabled.
 */
public abstract class ViewAction extends AbstractAction
{
    /**
     * Applies performed actions to the selection of a view.
     */
    public interface Target
    {
        void perform(ViewAction action);
    }

    private Target target;

    public ViewAction(String name, Icon icon)
    {
        super(name, icon);
        setEnabled(false);
    }

    public void setTarget(Target target)
    {
        this.target = target;
        setEnabled(target != null);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (target != null)
            target.perform(this);
    }
}
