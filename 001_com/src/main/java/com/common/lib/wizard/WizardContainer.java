package com.common.lib.wizard;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Places a wizard window: beside the component that owns it, at its default size or, if the
 * wizard remembers its bounds, where it was last closed.
 */
public class WizardContainer {

    private static final Map<Class<?>, Rectangle> rememberedBounds = new HashMap<Class<?>, Rectangle>();

    private final Wizard wizard;
    private Component owner;

    WizardContainer(Wizard wizard) {
        this.wizard = wizard;
    }

    public void setOwner(Component owner) {
        this.owner = owner;
    }

    /**
     * The window of the owner, or null without an owner.
     */
    public Window getOwnerWindow() {
        if (owner == null || owner instanceof Window) {
            return (Window) owner;
        }
        return SwingUtilities.getWindowAncestor(owner);
    }

    /**
     * The remembered bounds of this kind of wizard, else the default size centered on the owner
     * window or on the screen.
     */
    public Rectangle getPreferredBounds() {
        if (wizard.rememberBounds()) {
            Rectangle bounds = rememberedBounds.get(wizard.getClass());
            if (bounds != null) {
                return new Rectangle(bounds);
            }
        }
        Rectangle bounds = new Rectangle(wizard.getDefaultWidth(), wizard.getDefaultHeight());
        Window ownerWindow = getOwnerWindow();
        Rectangle area = ownerWindow != null && ownerWindow.isShowing() ? ownerWindow.getBounds()
                : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        bounds.setLocation(area.x + (area.width - bounds.width) / 2, area.y + (area.height - bounds.height) / 2);
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        wizard.setBounds(bounds);
    }

    void rememberBounds() {
        if (wizard.rememberBounds()) {
            rememberedBounds.put(wizard.getClass(), wizard.getBounds());
        }
    }
}
