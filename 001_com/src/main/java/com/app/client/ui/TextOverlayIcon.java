/*
 * Builds a tool bar icon that stacks small-font text lines under a wrapped icon. getIconWidth and
 * getIconHeight measure the text with a font derived from a shared label's font. paintIcon
 * recomputes the same width, so the icon and each line are centred in it. createDisabledIcon
 * copies the state into a second overlay whose disabled flag makes paintIcon gray both parts.
 */
package com.app.client.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Tool bar icon with text lines under it. The icon is centred in a square of the icon size, and
 * the lines are centred below it in a small font.
 */
public class TextOverlayIcon implements Icon {
    /**
     * One label lends its look-and-feel font and font metrics to every overlay, so measuring needs
     * no component on screen.
     */
    private static final JLabel fontSource = new JLabel();

    private Icon icon;
    private String[] textLines;
    private int iconSize;
    private boolean disabled;

    public TextOverlayIcon(Icon icon, String[] textLines) {
        this.icon = icon;
        this.textLines = textLines;
        // The square takes the larger side, e.g. a 16x24 icon gives 24; with no icon it is 0 and
        // only the text lines take height.
        this.iconSize = icon != null ? Math.max(icon.getIconWidth(), icon.getIconHeight()) : 0;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTextLines(String[] textLines) {
        this.textLines = textLines;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * An overlay with the same icon and text that paints both grayed out.
     */
    public Icon createDisabledIcon() {
        TextOverlayIcon overlay = new TextOverlayIcon(icon, textLines);
        overlay.iconSize = iconSize;
        overlay.disabled = true;
        return overlay;
    }

    private Font getTextFont() {
        Font font = fontSource.getFont();
        // Two points below the label font, e.g. 12 becomes 10.
        return font.deriveFont(font.getSize2D() - 2f);
    }

    private FontMetrics getMetrics() {
        return fontSource.getFontMetrics(getTextFont());
    }

    public int getIconWidth() {
        FontMetrics metrics = getMetrics();
        int width = iconSize;
        for (String line : textLines) {
            if (line != null) {
                // Adds two pixels on each side of the widest line; a null line adds no width but
                // still counts as a line in getIconHeight.
                width = Math.max(width, metrics.stringWidth(line) + 4);
            }
        }
        return width;
    }

    public int getIconHeight() {
        return iconSize + textLines.length * getMetrics().getHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int width = getIconWidth();
        if (icon != null) {
            Icon painted = icon;
            if (disabled) {
                // If the look and feel gives no grayed icon, the normal icon is painted.
                Icon grayed = UIManager.getLookAndFeel().getDisabledIcon(c instanceof JComponent ? (JComponent) c : null, icon);
                if (grayed != null) {
                    painted = grayed;
                }
            }
            // Centred across the full width and within the icon square, so wide text leaves the
            // icon in the middle.
            painted.paintIcon(c, g, x + (width - painted.getIconWidth()) / 2, y + (iconSize - painted.getIconHeight()) / 2);
        }
        // A copy keeps the font, colour and hint changes off the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(getTextFont());
        g2.setColor(disabled ? UIManager.getColor("Label.disabledForeground") : c.getForeground());
        FontMetrics metrics = g2.getFontMetrics();
        // The first baseline sits one ascent below the square.
        int lineY = y + iconSize + metrics.getAscent();
        for (String line : textLines) {
            if (line != null) {
                g2.drawString(line, x + (width - metrics.stringWidth(line)) / 2, lineY);
            }
            // Advances for null lines too, so later lines keep the rows that getIconHeight
            // counted.
            lineY += metrics.getHeight();
        }
        g2.dispose();
    }
}
