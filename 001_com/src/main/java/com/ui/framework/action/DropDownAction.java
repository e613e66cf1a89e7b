/*
 * Defines a button action that opens a popup menu with a Reset and an Apply item just below the
 * button that fired it. The two items run the given actions but show the fixed labels Reset and
 * Apply.
 */
package com.ui.framework.action;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Button action that opens a menu below its button with a Reset and an Apply entry.
 */
public class DropDownAction extends AbstractAction {

    private final Action resetAction;
    private final Action applyAction;

    public DropDownAction(Object context, Action resetAction, Action applyAction, Icon icon) {
        super("Changes", icon);
        this.resetAction = resetAction;
        this.applyAction = applyAction;
        putValue(SHORT_DESCRIPTION, "Reset or apply the changes of all pages");
    }

    public void actionPerformed(ActionEvent e) {
        // The popup is placed relative to the source, so events without a component source are
        // ignored.
        if (!(e.getSource() instanceof Component)) {
            return;
        }
        Component source = (Component)e.getSource();
        JPopupMenu menu = new JPopupMenu();
        // A new popup is built on each click. setText changes only the label of this menu item,
        // not the action's name.
        menu.add(resetAction).setText("Reset");
        menu.add(applyAction).setText("Apply");
        // A y offset of the source's height puts the menu right under it.
        menu.show(source, 0, source.getHeight());
    }
}
