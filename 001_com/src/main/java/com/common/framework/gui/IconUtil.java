package com.common.framework.gui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconUtil {

    private IconUtil() {
    }

    /**
     * Creates a brighter copy of the icon, shown while the mouse is over it.
     */
    public static Icon createRolloverIcon(Icon icon, Component component) {
        int width = Math.max(icon.getIconWidth(), 1);
        int height = Math.max(icon.getIconHeight(), 1);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(component, g, 0, 0);
        g.dispose();
        RescaleOp brighten = new RescaleOp(new float[] {1.2f, 1.2f, 1.2f, 1f}, new float[] {30f, 30f, 30f, 0f}, null);
        return new ImageIcon(brighten.filter(image, null));
    }
}
