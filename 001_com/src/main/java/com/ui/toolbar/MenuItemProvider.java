package com.ui.toolbar;

import javax.swing.JMenuItem;

/**
 * Source of menu items; an item with the "spacer" client property gets a separator before it.
 */
public interface MenuItemProvider {

    JMenuItem[] getItems();
}
