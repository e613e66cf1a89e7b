package com.zendeno.frontend.ui.panel.section;

import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * A panel that a view shows as part of its content.
 */
public abstract class ContentPanel<F extends BaseWindow> extends JPanel
{
    private final DockableView<F> view;

    protected ContentPanel(DockableView<F> view)
    {
        this.view = view;
    }

    public DockableView<F> getView()
    {
        return view;
    }

    /**
     * Called when the panel is shown.
     */
    public void onActivate()
    {
        revalidate();
        repaint();
    }

    /**
     * The menu items that the view shows while the panel is shown, null for the view's own.
     */
    public JMenuItem[] getMenuItems()
    {
        return null;
    }

    /**
     * The toolbar buttons that the view shows while the panel is shown, null for the view's own.
     */
    public AbstractButton[] getButtons()
    {
        return null;
    }

    /**
     * Whether the view takes over the panel's menu items and toolbar buttons.
     */
    protected boolean hasToolbar()
    {
        return true;
    }

    /**
     * The visible panel among the children of the container that gives the view its menu items
     * and toolbar buttons, null if there is none.
     */
    public static ContentPanel<?> getToolbarPanel(Container container)
    {
        if (container == null)
            return null;
        for (Component child : container.getComponents())
        {
            if (child.isVisible() && child instanceof ContentPanel)
            {
                ContentPanel<?> panel = (ContentPanel<?>)child;
                if (panel.hasToolbar() && panel.getButtons() != null)
                    return panel;
            }
        }
        return null;
    }

    /**
     * Hands the view's settings on to what the panel shows.
     */
    public void applySettings()
    {
        view.refresh();
    }
}
