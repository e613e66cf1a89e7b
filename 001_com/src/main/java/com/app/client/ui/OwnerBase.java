package com.app.client.ui;

import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * A main window of the application. Dialogs and actions find their window through this type.
 */
public class OwnerBase extends JFrame {

    /**
     * Settings shared by all windows of one kind, such as the bounds that the last of them had.
     */
    public static class SettingsKey {
        private Rectangle bounds;

        public Rectangle getBounds() {
            return bounds == null ? null : new Rectangle(bounds);
        }

        public void setBounds(Rectangle bounds) {
            this.bounds = bounds == null ? null : new Rectangle(bounds);
        }
    }
}
