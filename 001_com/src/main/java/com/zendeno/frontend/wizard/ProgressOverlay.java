package com.zendeno.frontend.wizard;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Covers the current step of the comparison wizard while its background work runs: a translucent
 * area with the message and a progress bar.
 */
public class ProgressOverlay extends JComponent
{
    private static final Color SHADE = new Color(255, 255, 255, 200);

    private volatile String message = " ";
    private volatile int progress;
    private volatile boolean active;

    /**
     * The covered area, in the coordinates of the layered pane.
     */
    public void setArea(Rectangle area)
    {
        setBounds(area);
    }

    /**
     * @param progress percent done, 0 to 100
     */
    public void setProgress(int progress)
    {
        this.progress = Math.max(0, Math.min(100, progress));
        repaintLater();
    }

    public void setMessage(String message)
    {
        this.message = message;
        repaintLater();
    }

    /**
     * The message and the bar are painted only while the overlay is active.
     */
    public void setActive(boolean active)
    {
        this.active = active;
        repaintLater();
    }

    protected void paintComponent(Graphics g)
    {
        g.setColor(SHADE);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (!active) {
            return;
        }
        g.setFont(getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12));
        FontMetrics metrics = g.getFontMetrics();
        int barWidth = Math.max(50, getWidth() * 2 / 3);
        int x = (getWidth() - barWidth) / 2;
        int y = getHeight() / 2;
        g.setColor(Color.BLACK);
        g.drawString(message, x, y - metrics.getDescent() - 4);
        g.drawRect(x, y, barWidth, 12);
        g.setColor(new Color(70, 110, 190));
        g.fillRect(x + 1, y + 1, (barWidth - 1) * progress / 100, 11);
    }

    private void repaintLater()
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                repaint();
            }
        });
    }
}
