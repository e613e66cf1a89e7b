package com.zendeno.frontend.widget;

import com.app.client.ui.ButtonAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of a window's toolbar: switches between large and small toolbar buttons and
 * turns the button texts on and off, for all windows.
 */
public class ToolBarPopupMenu extends JPopupMenu {

    private static boolean largeButtons;
    private static boolean showText;

    private final JCheckBoxMenuItem largeItem = new JCheckBoxMenuItem("Large Icons");
    private final JCheckBoxMenuItem textItem = new JCheckBoxMenuItem("Show Text");

    public ToolBarPopupMenu() {
        largeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                largeButtons = largeItem.isSelected();
                ButtonAction.refreshAll(largeButtons);
            }
        });
        textItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showText = textItem.isSelected();
                ButtonAction.setShowToolbarText(showText);
                ButtonAction.refreshAll(largeButtons);
            }
        });
        add(largeItem);
        add(textItem);
    }

    /** Shows the menu with the choices that the toolbars of all windows have now. */
    public void show(Component invoker, int x, int y) {
        largeItem.setSelected(largeButtons);
        textItem.setSelected(showText);
        super.show(invoker, x, y);
    }
}
