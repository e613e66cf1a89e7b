/*
 * Shows a 12 by 12 pixel blue circle with a white question mark, painted in code, with the given
 * text as its tooltip. While the mouse is over the label, the shared ToolTipManager's dismiss
 * delay is set to Integer.MAX_VALUE. The earlier delay is restored on exit, so the tooltip does
 * not time out.
 */
package com.ui.common.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

/**
 * A small question mark that explains the item beside it in its tooltip. The tooltip stays
 * visible as long as the mouse rests on the icon.
 */
public class TooltipIcon extends JLabel {

    private static final Icon HELP_ICON = new Icon() {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Draws on a copy of the graphics so the hint, color and font do not carry over to the
            // caller; the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D)g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(new Color(70, 120, 200));
            // One pixel less than the size keeps the oval's outline inside the 12 by 12 area.
            g2.fillOval(x, y, getIconWidth() - 1, getIconHeight() - 1);
            g2.setColor(Color.WHITE);
            g2.setFont(c.getFont().deriveFont(Font.BOLD, 10f));
            FontMetrics fm = g2.getFontMetrics();
            // Centers the glyph: horizontally by its width, and vertically by placing the baseline
            // at (12 + ascent - descent) / 2 below the top.
            g2.drawString("?", x + (getIconWidth() - fm.stringWidth("?")) / 2,
                y + (getIconHeight() + fm.getAscent() - fm.getDescent()) / 2);
            g2.dispose();
        }

        public int getIconWidth() {
            return 12;
        }

        public int getIconHeight() {
            return 12;
        }
    };

    public TooltipIcon(String tooltip) {
        super(HELP_ICON);
        setToolTipText(tooltip);
        addMouseListener(new java.awt.event.MouseAdapter() {
            // Each label keeps the delay it found on entry, because the delay belongs to the
            // shared manager.
            private int dismissDelay;

            public void mouseEntered(java.awt.event.MouseEvent e) {
                dismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
                ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
            }

            public void mouseExited(java.awt.event.MouseEvent e) {
                // Restores the application-wide delay so other tooltips keep their usual timing.
                ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);
            }
        });
    }
}
