package com.app.client.ui.toolbar;

import com.ui.toolbar.MenuItemProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * Joins the menu items of several providers, in the given order, read anew on every call. The
 * first item of each further provider is marked as a spacer, so a separator parts the groups.
 */
public class MenuItemsHolder {
    private MenuItemProvider[] providers;

    public MenuItemsHolder(MenuItemProvider... providers) {
        this.providers = providers;
    }

    public JMenuItem[] getMenuItems() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (MenuItemProvider provider : providers) {
            JMenuItem[] group = provider.getItems();
            if (group.length > 0 && !items.isEmpty()) {
                group[0].putClientProperty("spacer", Boolean.TRUE);
            }
            for (JMenuItem item : group) {
                items.add(item);
            }
        }
        return items.toArray(new JMenuItem[items.size()]);
    }
}
