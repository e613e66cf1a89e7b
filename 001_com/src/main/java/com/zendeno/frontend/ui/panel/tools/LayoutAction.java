/*
 * One button for each layout kind. The constructor derives the label and tooltip from the integer
 * type, and a click only passes the action itself to the listener, which reads getLayoutType to
 * decide how to arrange the graph.
 */
package com.zendeno.frontend.ui.panel.tools;

import com.app.client.ui.ButtonAction;

import java.awt.event.ActionEvent;

/**
 * Chooses a layout of a graph; the listener lays the graph out.
 */
public class LayoutAction extends ButtonAction
{
    public static final int CIRCULAR = 1;
    public static final int HIERARCHICAL = 2;
    public static final int ORGANIC = 3;
    public static final int RADIAL = 4;

    /**
     * Told when a layout is chosen.
     */
    public interface LayoutListener
    {
        void onLayoutChanged(LayoutAction action);
    }

    private final LayoutListener listener;
    /**
     * Fixed at construction, so several actions can share one listener and still be told apart by
     * this value.
     */
    private final int layoutType;

    public LayoutAction(LayoutListener listener, int layoutType)
    {
        this.listener = listener;
        this.layoutType = layoutType;
        putValue(NAME, nameOf(layoutType));
        // For example, RADIAL gives the tooltip "Lay out the graph radial", and an unlisted type
        // such as 7 gets the name "Layout 7".
        putValue(SHORT_DESCRIPTION, "Lay out the graph " + nameOf(layoutType).toLowerCase());
    }

    private static String nameOf(int layoutType)
    {
        switch (layoutType)
        {
            case CIRCULAR: return "Circular";
            case HIERARCHICAL: return "Hierarchical";
            case ORGANIC: return "Organic";
            case RADIAL: return "Radial";
            default: return "Layout " + layoutType;
        }
    }

    public int getLayoutType()
    {
        return layoutType;
    }

    public void actionPerformed(ActionEvent e)
    {
        listener.onLayoutChanged(this);
    }
}
