package com.zendeno.frontend.widget.panel;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * Places settings dialogs where the last dialog of their kind was, or over their owner the first
 * time, and remembers where they were when they close.
 */
public class PanelHelper {

    private static Map<Class, Rectangle> boundsByClass = new HashMap<Class, Rectangle>();

    private PanelHelper() {
    }

    public static void beforeShow(Window dialog) {
        Rectangle bounds = boundsByClass.get(dialog.getClass());
        if (bounds != null) {
            dialog.setBounds(bounds);
        } else {
            dialog.pack();
            dialog.setLocationRelativeTo(dialog.getOwner());
        }
    }

    public static void afterShow(Window dialog) {
        boundsByClass.put(dialog.getClass(), dialog.getBounds());
    }
}
