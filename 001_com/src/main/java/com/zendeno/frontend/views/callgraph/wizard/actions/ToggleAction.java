package com.zendeno.frontend.views.callgraph.wizard.actions;

import com.app.client.ui.ButtonAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * An action that switches a setting on and off. Its state is kept in a button model that check
 * box menu items and toggle buttons share, so that they all show the same state.
 */
public abstract class ToggleAction extends ButtonAction {
    private JToggleButton.ToggleButtonModel model = new JToggleButton.ToggleButtonModel();

    protected ToggleAction(String name, String description, boolean selected) {
        putValue(NAME, name);
        putValue(SHORT_DESCRIPTION, description);
        model.setSelected(selected);
    }

    public ButtonModel getModel() {
        return model;
    }

    public boolean isSelected() {
        return model.isSelected();
    }

    /**
     * A control that shares the model has already switched it when the action is performed; for
     * any other control the action switches it.
     */
    public void actionPerformed(ActionEvent e) {
        if (!(e.getSource() instanceof AbstractButton) || ((AbstractButton)e.getSource()).getModel() != model) {
            model.setSelected(!model.isSelected());
        }
        toggled(model.isSelected());
    }

    protected abstract void toggled(boolean selected);
}
