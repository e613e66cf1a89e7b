package com.app.client.ui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * ButtonAction that presents a JButton with a menu on it.
 *
 */
public class MenuButtonAction
    extends ButtonAction
{
    private JMenu menu;

    /**
     * defaultItemIndex must point to a JMenuItem that has an Action, or copyItemProperties throws.
     * The action starts disabled, and setEnabled also toggles the menu.
     */
    public MenuButtonAction(JMenu menu, int defaultItemIndex)
    {
        this.menu = menu;

        putValue(Action.NAME, menu.getText());

        addMenuItemListeners();
        copyItemProperties(defaultItemIndex);

        setEnabled(false);
    }

    public JButton createButton(boolean large, boolean noText)
    {
        JButton button = super.createButton(large, noText);
        // super.createButton already bound a listener. Unbinding first removes it, because
        // bindButton overwrites the map entry and the old listener could not be removed
        // afterwards. Rebinding applies the icon and state again after the model swap.
        unbindButton(button);
        button.setModel(new MenuButtonModel(button));
        bindButton(button, large);
        return button;
    }

    public JToggleButton createToggleButton(boolean large, boolean noText)
    {
        // Toggle buttons cannot carry the pop-up model, so they are refused.
        throw new UnsupportedOperationException();
    }

    /**
     * This only copies the look of the fired item; that item's own action still does the work.
     * Events from the button itself are not JMenuItems and are ignored. Null values keep the
     * current property.
     */
    public void actionPerformed(ActionEvent ev)
    {
        // We want the button's properties to reflect those of the menu
        // item that was fired.
        Object source = ev.getSource();
        if (source instanceof JMenuItem)
        {
            // Every menu item that fires must have an Action, or this throws.
            Action action = ((JMenuItem) source).getAction();
            Object smallIcon = action.getValue(Action.SMALL_ICON);
            if (smallIcon != null) putValue(Action.SMALL_ICON, smallIcon);

            Object largeIcon = action.getValue(LARGE_ICON_KEY);
            if (largeIcon != null) putValue(LARGE_ICON_KEY, largeIcon);

            Object toolbarText = action.getValue(TOOLBAR_TEXT_KEY);
            if (toolbarText != null) putValue(TOOLBAR_TEXT_KEY, toolbarText);
        }
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        menu.setEnabled(enabled); // to support keyboard use.
    }

    public JMenu getMenu()
    {
        return menu;
    }

    /**
     * Acts as if the menu item at the given index had been fired.
     */
    public void clickItem(int index)
    {
        // The index counts every popup component, separators included. A non-JMenuItem at that
        // index changes nothing.
        actionPerformed(new ActionEvent(menu.getPopupMenu().getComponent(index), 0, null));
    }

    /**
     * Configure each menu item.
     */
    private void addMenuItemListeners()
    {
        JPopupMenu popupMenu = menu.getPopupMenu();
        // Only items present now get the listener; items added later do not update the button.
        int count = popupMenu.getComponentCount();
        for (int i=0; i<count; i++)
        {
            Component c = popupMenu.getComponent(i);
            if (c instanceof JMenuItem)
            {
                JMenuItem mi = (JMenuItem) c;
                mi.addActionListener(this);
            }
        }
    }

    private void copyItemProperties(int defaultItemIndex)
    {
        JMenuItem mi = (JMenuItem) menu.getPopupMenu().
            getComponent(defaultItemIndex);
        Action defaultAction = mi.getAction();

        putValue(Action.SMALL_ICON, defaultAction.getValue(Action.SMALL_ICON));
        putValue(LARGE_ICON_KEY, defaultAction.getValue(LARGE_ICON_KEY));
        putValue(TOOLBAR_TEXT_KEY, defaultAction.getValue(TOOLBAR_TEXT_KEY));
    }

    /**
     * Custom button model that supports the menu pop-up.
     */
    private class MenuButtonModel
        extends DefaultButtonModel
    {
        private JButton button;
        private boolean suppressing = false;
        private boolean rolledOver = false;

        private MenuButtonModel(JButton button)
        {
            this.button = button;

            // We need to know when the menu is made invisible (popped-down),
            // so we can reset the "pressed" and remove the "rollover"
            // rendering, if necessary.
            JPopupMenu popupMenu = menu.getPopupMenu();
            popupMenu.addPopupMenuListener(
                new PopupMenuListener()
                {
                    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                    {
                        // do nothing
                    }

                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                    {
                        // Let the pressed and rollover states be reset while
                        // the menu popup disappears.
                        suppressing = true;
                        if (isPressed())
                        {
                            setPressed(false);
                        }
                        if (isRollover())
                        {
                            // Restore the last rollover state that was
                            // requested while the menu was visible.
                            setRollover(rolledOver);
                        }
                        suppressing = false;
                    }

                    public void popupMenuCanceled(PopupMenuEvent e)
                    {
                        // do nothing
                    }
                }
            );
        }

        public void setPressed(boolean b)
        {
            if (b)
            {
                super.setPressed(b);
                Rectangle bb = button.getBounds();
                // Bounds are relative to the parent, so the popup opens at the button's
                // bottom-left corner in the parent's coordinates.
                menu.getPopupMenu().show(button.getParent(), bb.x, bb.y + bb.height);
            }
            else
            {
                // The mouse release arrives while the popup is still showing and is dropped here.
                if (suppressing || !menu.getPopupMenu().isVisible())
                {
                    super.setPressed(b);
                }
            }
        }
        
        public void setRollover(boolean b)
        {
            // The last request is always recorded so the popdown can restore it. Rollover-on is
            // applied at once; rollover-off waits until the popup closes.
            rolledOver = b;
            if (suppressing || b || !menu.getPopupMenu().isVisible())
            {
                super.setRollover(b);
            }
        }
    }

}
