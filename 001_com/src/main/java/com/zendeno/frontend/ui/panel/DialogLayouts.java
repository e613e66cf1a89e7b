package com.zendeno.frontend.ui.panel;

import java.awt.Component;
import java.awt.Container;

/**
 * Lays out the pages of a dialog before it is shown.
 */
public class DialogLayouts
{
    /**
     * Lays out the panel and all containers in it at their preferred sizes, so that their bounds
     * are known before the dialog is shown.
     */
    public static void applyLayout(Container panel)
    {
        panel.setSize(panel.getPreferredSize());
        layout(panel);
    }

    /**
     * Marks the layout of the panel as invalid, so that it is computed again when the panel is
     * shown the next time.
     */
    public static void clearLayout(Container panel)
    {
        panel.invalidate();
    }

    private static void layout(Container container)
    {
        container.doLayout();
        for (Component child : container.getComponents())
        {
            if (child instanceof Container)
                layout((Container)child);
        }
    }
}
