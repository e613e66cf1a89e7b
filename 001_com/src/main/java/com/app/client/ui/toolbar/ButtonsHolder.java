package com.app.client.ui.toolbar;

import com.ui.toolbar.ButtonProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Joins the buttons of several providers, in the given order, read anew on every call. The first
 * button of each further provider is marked as a spacer, so the groups stay apart.
 */
public class ButtonsHolder {
    private ButtonProvider[] providers;

    public ButtonsHolder(ButtonProvider... providers) {
        this.providers = providers;
    }

    public AbstractButton[] getButtons() {
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        for (ButtonProvider provider : providers) {
            AbstractButton[] group = provider.getButtons();
            if (group.length > 0 && !buttons.isEmpty()) {
                group[0].putClientProperty("spacer", Boolean.TRUE);
            }
            for (AbstractButton button : group) {
                buttons.add(button);
            }
        }
        return buttons.toArray(new AbstractButton[buttons.size()]);
    }
}
