package com.zendeno.frontend.ui.panel.docking;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.widget.panel.event.ViewEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The action that moves a view out to its floating frame and back into its section. A view sends
 * it to its window each time it is shown anew; the window passes it on to the window menu.
 */
public class DockHelper extends AbstractAction implements ViewEvent
{
    private static final Icon UNDOCK_ICON = FrontendApplication.loadIcon("undock_16.png");
    private static final Icon DOCK_ICON = FrontendApplication.loadIcon("dock_16.png");

    private final DockableView<?> view;

    public DockHelper(DockableView<?> view)
    {
        this.view = view;
        updateState();
    }

    public void actionPerformed(ActionEvent e)
    {
        view.setDocked(!view.isDocked());
        updateState();
    }

    /**
     * Names the action after what it does in the view's current state.
     */
    public void updateState()
    {
        boolean floating = view.isDocked();
        putValue(NAME, floating ? "Dock View" : "Undock View");
        putValue(SHORT_DESCRIPTION, floating ? "Dock the view into its section again" : "Show the view in a window of its own");
        putValue(SMALL_ICON, floating ? DOCK_ICON : UNDOCK_ICON);
    }

    /**
     * A button for the action; iconOnly leaves out the text, for use within a sentence.
     */
    public JButton createDockButton(boolean iconOnly)
    {
        JButton button = new JButton(this);
        if (iconOnly)
        {
            button.setText(null);
            button.setIcon(DOCK_ICON);
        }
        return button;
    }
}
