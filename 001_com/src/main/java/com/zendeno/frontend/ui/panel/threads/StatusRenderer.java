/*
 * Paints a square swatch for a thread status. The colour is the fixed fill, or, when the fill is
 * null, the colour of the status set last through setThreadStats. An outline is drawn only when a
 * border colour is given.
 */
package com.zendeno.frontend.ui.panel.threads;

import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.core.heap.ProfileFlags;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small swatch in the colour of a thread status.
 */
public class StatusRenderer implements Icon
{
    private static final int SIZE = 10;

    private final Color fill;
    private final Color border;
    /**
     * Read only when fill is null; until it is set it is null, which paints light grey.
     */
    private SelectionOption threadStats;

    /**
     * A null fill paints each status in its own colour.
     */
    public StatusRenderer(Color fill, Color border)
    {
        this.fill = fill;
        this.border = border;
    }

    public void setThreadStats(SelectionOption threadStats)
    {
        this.threadStats = threadStats;
    }

    /**
     * The colour that the thread state charts give the state.
     */
    private static Color colorOf(SelectionOption status)
    {
        if (status == null)
            return Color.lightGray;
        switch (status)
        {
            case RUNNABLE: return ProfileFlags.RUNNABLE.getColor();
            case WAITING: return ProfileFlags.WAITING.getColor();
            case BLOCKED: return ProfileFlags.BLOCKED.getColor();
            case NET_IO: return ProfileFlags.NET_IO.getColor();
            // Any status other than the four above paints plain gray.
            default: return Color.gray;
        }
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        g.setColor(fill != null ? fill : colorOf(threadStats));
        // fillRect covers SIZE-1 pixels but drawRect covers SIZE, so with SIZE 10 the fill spans x
        // to x+8 and the outline x to x+9, exactly the icon's 10 pixels.
        g.fillRect(x, y, SIZE - 1, SIZE - 1);
        if (border != null)
        {
            g.setColor(border);
            g.drawRect(x, y, SIZE - 1, SIZE - 1);
        }
    }

    public int getIconWidth()
    {
        return SIZE;
    }

    public int getIconHeight()
    {
        return SIZE;
    }
}
