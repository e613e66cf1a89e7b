/*
 * Provides icons drawn with Java2D at paint time. SPINNER draws eight spokes whose opacity falls
 * off behind a leading spoke. Each paint records the component and starts a shared Swing timer;
 * each tick moves the leading spoke and repaints the recorded components that are still showing.
 * The timer stops once none are showing and starts again at the next paint.
 */
package com.shared.gui.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.Timer;

/**
 * Shared icons that are painted rather than loaded.
 */
public class Icons {

    /**
     * A 16x16 busy spinner. The components it is painted on are repainted while they are
     * showing, so the spinner turns.
     */
    public static final Icon SPINNER = new SpinnerIcon();

    /**
     * No instances; only the constants are used.
     */
    private Icons() {
    }

    private static class SpinnerIcon implements Icon, ActionListener {
        private static final int SIZE = 16;
        private static final int SPOKES = 8;

        /**
         * Weak keys keep this static icon from holding on to components that are discarded.
         */
        private final Set<Component> components = Collections.newSetFromMap(new WeakHashMap<Component, Boolean>());
        /**
         * A javax.swing.Timer fires on the event dispatch thread, where painting also runs, so
         * step and the set are used from one thread.
         */
        private final Timer timer = new Timer(100, this);
        private int step;

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // With no component there is nothing to repaint, so the spinner is drawn once and
            // stays still.
            if (c != null) {
                components.add(c);
                if (!timer.isRunning()) {
                    timer.start();
                }
            }
            // A copy of the graphics keeps the hints, stroke and translation from leaking to the
            // caller.
            Graphics2D g2 = (Graphics2D)g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.translate(x + SIZE / 2.0, y + SIZE / 2.0);
            for (int i = 0; i < SPOKES; i++) {
                // Example: step 2 gives spoke 2 age 0, spoke 1 age 1 and spoke 3 age 7, so the
                // trail fades behind the leading spoke.
                int age = (step - i + SPOKES) % SPOKES;
                // Alpha runs from 255 at age 0 to 59 at age 7.
                g2.setColor(new Color(80, 80, 80, 255 - age * 28));
                // Spokes lie 45 degrees apart, from radius 3 to 7 around the centre of the 16x16
                // box.
                double angle = 2 * Math.PI * i / SPOKES;
                double cos = Math.cos(angle);
                double sin = Math.sin(angle);
                g2.drawLine((int)Math.round(cos * 3), (int)Math.round(sin * 3),
                    (int)Math.round(cos * 7), (int)Math.round(sin * 7));
            }
            g2.dispose();
        }

        public void actionPerformed(ActionEvent e) {
            step = (step + 1) % SPOKES;
            boolean showing = false;
            // A copy is iterated because components are removed inside the loop.
            for (Component c : components.toArray(new Component[0])) {
                if (c.isShowing()) {
                    c.repaint();
                    showing = true;
                } else {
                    components.remove(c);
                }
            }
            if (!showing) {
                timer.stop();
            }
        }

        public int getIconWidth() {
            return SIZE;
        }

        public int getIconHeight() {
            return SIZE;
        }
    }
}
