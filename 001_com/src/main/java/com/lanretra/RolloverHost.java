package com.lanretra;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * What a rollover popup shows and where its mouse events go.
 */
interface RolloverHost {

    /**
     * The renderer component of the current cell, or null if no cell is current.
     */
    Component getComponent();

    /**
     * Receives the events of the popup, with coordinates relative to the popup.
     */
    void forwardEvent(MouseEvent evt);

    /**
     * The list or table that the popup belongs to.
     */
    JComponent getOwner();

    /**
     * A component painted at the right end of the popup, or null.
     */
    JComponent getExtraComponent();
}
